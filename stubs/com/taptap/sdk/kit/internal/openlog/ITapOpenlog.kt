/*
 * Stand-in for the TapTap kit's openlog (the code's maker's kit, not fetched): reports one
 * business log.
 */
package com.taptap.sdk.kit.internal.openlog

interface ITapOpenlog {
    fun reportBusinessLog(action: String, params: Map<String, String>)
}
