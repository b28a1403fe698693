/*
 * Stand-in for the TapTap kit's session id helper (the code's maker's kit, not fetched): a new
 * random id for each call.
 */
package com.taptap.sdk.kit.internal.extensions

import java.util.UUID

fun generateSessionId(): String = UUID.randomUUID().toString()
