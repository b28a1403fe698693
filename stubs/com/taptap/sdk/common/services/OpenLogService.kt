/*
 * Stand-in for the TapTap kit's openlog service (the code's maker's kit, not fetched): hands out
 * an openlog for a project and version. This replacement's openlog writes each business log to the
 * Android log as one line, under the tag "TapOpenlog".
 */
package com.taptap.sdk.common.services

import android.util.Log
import com.taptap.sdk.kit.internal.openlog.ITapOpenlog

interface OpenLogService {
    fun obtainOpenlog(project: String, version: String): ITapOpenlog?
}

internal object LogcatOpenLogService : OpenLogService {
    override fun obtainOpenlog(project: String, version: String): ITapOpenlog = object : ITapOpenlog {
        override fun reportBusinessLog(action: String, params: Map<String, String>) {
            Log.i("TapOpenlog", "project=$project version=$version action=$action params=$params")
        }
    }
}
