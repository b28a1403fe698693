/*
 * Stand-in for the TapTap kit's JSON settings (the code's maker's kit, not fetched).
 */
package com.taptap.sdk.kit.internal.json

import kotlinx.serialization.json.Json

object TapJson {
    val json = Json { ignoreUnknownKeys = true }
}
