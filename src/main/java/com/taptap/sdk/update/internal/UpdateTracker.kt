/*
 * Records analytics events for the in-app update flow. Every track method builds a small JSON
 * payload and passes it to reportBizLog. reportBizLog adds the session id as update_id and the
 * gameId as ctx, then hands the map to an open-log instance that is looked up lazily through
 * ServiceManager. Three pieces of state are shared across calls: a session id created on first
 * read, a chain id that links download and install events until trackInstallComplete clears it,
 * and a counter that thins out download-speed samples.
 */
package com.taptap.sdk.update.internal

import android.text.TextUtils
import com.taptap.sdk.common.services.OpenLogService
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.extensions.generateSessionId
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.kit.internal.openlog.ITapOpenlog
import com.taptap.sdk.servicemanager.ServiceManager
import kotlinx.serialization.encodeToString
import org.json.JSONObject
import java.util.UUID

internal object UpdateTracker {

    /**
     * Volatile so that a session id written by one thread is seen by all threads that report
     * events.
     */
    @Volatile
    private var currentSessionId = ""

    /**
     * Empty means no chain is active; the chainId getter fills it with a UUID on first read.
     */
    private var currentChainId = ""

    /**
     * The service lookup runs on the first report, not when the object is loaded; lazy caches the
     * result for every later call.
     */
    private val openLogServiceDelegate = lazy {
        ServiceManager.getService(OpenLogService::class.java) as OpenLogService
    }

    /**
     * Resolved once, on first use, and then reused for every event in this module.
     */
    private val loggerHelperDelegate = lazy {
        openLogService.obtainOpenlog("TapUpdate", "4.5.4")
    }

    /**
     * Sent as ctx.game_id on every event; it stays empty until a caller sets it.
     */
    @Volatile
    var gameId = ""

    /**
     * Replaces the session id unconditionally, so every event after this call carries the new
     * update_id.
     */
    fun updateSessionId() {
        currentSessionId = generateSessionId()
    }

    /**
     * 创建新的 SessionId
     */
    private fun createSessionId(): String {
        currentSessionId = generateSessionId()
        return currentSessionId
    }

    fun clearChainId() {
        currentChainId = ""
    }

    /**
     * 获取当前的 SessionId
     */
    val sessionId get() = currentSessionId.ifEmpty { createSessionId() }

    /**
     * 获取当前的 ChainId，如果为空则创建
     */
    private val chainId: String
        get() {
            if (TextUtils.isEmpty(currentChainId)) {
                currentChainId = UUID.randomUUID().toString()
            }
            return currentChainId
        }

    /**
     * If obtainOpenlog yields null, reportBizLog still builds and logs the map, but the event is
     * not sent.
     */
    private val loggerHelper: ITapOpenlog? get() = loggerHelperDelegate.value

    internal val openLogService by openLogServiceDelegate

    /**
     * 报告业务日志
     * @param action 操作类型
     * @param params 额外参数
     */
    private fun reportBizLog(action: String, params: Map<String, String> = emptyMap()) {
        // Works on a copy so the caller's map is left unchanged; the "extra" and "ctx" keys are
        // then replaced with JSON strings.
        val updatedParams = params.toMutableMap()

        // A caller's "extra" must be a JSON object string, since JSONObject(it) parses it. With no
        // extra, a new empty object is used. For example, {"install_type":"auto_install"} becomes
        // {"install_type":"auto_install","update_id":"<session>"}.
        val extraJson = params["extra"].let {
            if (it.isNullOrEmpty()) JSONObject() else JSONObject(it)
        }
        // put replaces any update_id the caller set, so callers that add sessionId themselves end
        // up with the same value.
        extraJson.put("update_id", sessionId)

        // ctx is always rebuilt here, so any "ctx" key a caller passes is overwritten.
        val ctxJson = JSONObject()
        ctxJson.put("game_id", gameId)

        updatedParams["extra"] = extraJson.toString()
        updatedParams["ctx"] = ctxJson.toString()

        TapLogger.logi("TapUpdateLog", "reportBizLog: action=$action, params=$updatedParams")

        loggerHelper?.reportBusinessLog(action, updatedParams)
    }

    fun trackInitialize() {
        val argsData = mapOf("func_name" to "init")
        // If serialization fails, the init event is still reported, with a fixed error text in
        // args instead of the JSON.
        val argsJson = try {
            TapJson.json.encodeToString<Map<String, String>>(argsData)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        }

        reportBizLog(
            "init",
            mapOf("args" to (argsJson ?: "json convert error")),
        )
    }

    /**
     * 跟踪下载开始，chainId 不会重置
     */
    fun trackDownloadStart() {
        // Resets the sampling counter so the first speed callback of a new download is always
        // reported.
        speedCount = 0

        val argsData = JSONObject()
        // Reading chainId here starts a chain if none is active. A chain left over from an earlier
        // download is reused.
        argsData.put("chain_id", chainId)

        reportBizLog("tapItkApkDownload", mapOf("args" to argsData.toString()))
    }

    /**
     * 跟踪显示下载中 Dialog
     */
    fun trackDownloadDialogVisible() {
        reportBizLog(
            "view",
            mapOf("object_type" to "tap_downloading_dialog"),
        )
    }

    /**
     * Counts speed callbacks since the last trackDownloadStart. It is used only to decide which
     * samples are sent.
     */
    private var speedCount = 0

    fun trackDownloadingSpeed(apkSize: String, currentSize: String, speed: String) {
        // The counter is tested before it is incremented, so calls 0, 5, 10 and so on pass. For
        // example, 12 callbacks after a start produce 3 events.
        if (speedCount++ % 5 != 0) {
            return
        }

        val argsData = JSONObject()
        argsData.put("chain_id", chainId)
        argsData.put("apk_size", apkSize)
        argsData.put("download_size", currentSize)
        // All size and rate values are passed through as the strings the caller gave.
        argsData.put("download_rate", speed)

        reportBizLog("tapItkApkDownloading", mapOf("args" to argsData.toString()))
    }

    fun trackDownloadFailed(failedCode: Int, cause: String) {
        val argsData = JSONObject()
        argsData.put("chain_id", chainId)
        // Stored as a JSON number, while the reason is stored as text.
        argsData.put("failed_code", failedCode)
        argsData.put("failed_reason", cause)

        reportBizLog("tapItkApkDownloadFailed", mapOf("args" to argsData.toString()))
    }

    fun trackDownloadComplete() {
        val argsData = JSONObject()
        argsData.put("chain_id", chainId)

        reportBizLog("tapItkApkDownloadComplete", mapOf("args" to argsData.toString()))
    }

    /**
     * 跟踪下载对话框中重试按钮点击
     */
    fun trackDownloadRetryButtonClick() {
        val extraData = JSONObject()
        extraData.put("block", "tap_downloading_dialog")

        reportBizLog(
            "click",
            mapOf(
                "object_type" to "download_retry_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪下载对话框中前往下载按钮点击
     */
    fun trackDownloadLinkButtonClick() {
        val extraData = JSONObject()
        extraData.put("block", "tap_downloading_dialog")

        reportBizLog(
            "click",
            mapOf(
                "object_type" to "tap_download_link_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪安装对话框显示
     */
    fun trackInstallDialogVisible() {
        reportBizLog(
            "view",
            mapOf("object_type" to "tap_install_dialog"),
        )
    }

    /**
     * 跟踪安装操作，chainId 不会重置
     */
    fun trackInstall(fromUser: Boolean) {
        val argsData = JSONObject()
        val extraData = JSONObject()
        argsData.put("chain_id", chainId)
        // fromUser picks the install_type: click_install for a user tap, auto_install otherwise.
        extraData.put("install_type", if (fromUser) "click_install" else "auto_install")

        reportBizLog(
            "tapItkApkInstall",
            mapOf("args" to argsData.toString(), "extra" to extraData.toString()),
        )
    }

    /**
     * 跟踪安装对话框中前往安装按钮点击
     */
    fun trackInstallConfirmButtonClick() {
        val extraData = JSONObject()
        extraData.put("block", "tap_install_dialog")

        reportBizLog(
            "click",
            mapOf(
                "object_type" to "gototap_install_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪安装对话框中关闭按钮点击
     */
    fun trackInstallCloseButtonClick() {
        val extraData = JSONObject()
        extraData.put("block", "tap_install_dialog")
        // This update_id is overwritten by reportBizLog with the same session id.
        extraData.put("update_id", sessionId)

        reportBizLog(
            "click",
            mapOf(
                "object_type" to "tap_update_close_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪安装完成，chainId 会重置
     */
    fun trackInstallComplete() {
        val argsData = JSONObject()
        argsData.put("chain_id", chainId)

        // The event is reported before the chain is cleared, so it still carries the chain id that
        // the download events used. Clearing first would send a new UUID.
        reportBizLog("tapItkApkInstallComplete", mapOf("args" to argsData.toString()))

        // The next chainId read, such as in trackDownloadStart, starts a new chain.
        clearChainId()
    }

    /**
     * 跟踪安装对话框中指导安装按钮点击
     */
    fun trackInstallLinkButtonClick() {
        val extraData = JSONObject()
        extraData.put("block", "tap_install_dialog")

        reportBizLog(
            "click",
            mapOf(
                "object_type" to "tap_install_link_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪未安装对话框显示
     */
    fun trackNotInstallDialogVisible() {
        reportBizLog(
            "view",
            mapOf("object_type" to "not_install_dialog"),
        )
    }

    /**
     * 跟踪安装确认对话框显示
     */
    fun trackInstallConfirmDialogVisible() {
        reportBizLog(
            "view",
            mapOf("object_type" to "install_confirm_dialog"),
        )
    }

    /**
     * 跟踪安装确认对话框按钮点击
     */
    fun trackInstallConfirmCancelButtonClick(isInstalled: Boolean) {
        // isInstalled selects which dialog the cancel click is attributed to.
        val blockStr = if (isInstalled) "install_confirm_dialog" else "not_install_dialog"
        val extraData = JSONObject().apply { put("block", blockStr) }

        reportBizLog(
            "click",
            mapOf("object_type" to "install_cancel_but", "extra" to extraData.toString()),
        )
    }

    /**
     * 跟踪安装确认对话框按钮点击
     */
    fun trackInstallConfirmPositiveButtonClick(isInstalled: Boolean) {
        val blockStr = if (isInstalled) "install_confirm_dialog" else "not_install_dialog"
        val extraData = JSONObject().apply { put("block", blockStr) }

        reportBizLog(
            "click",
            mapOf(
                "object_type" to if (isInstalled) "install_success_but" else "reinstall_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪请求失败对话框显示
     */
    fun trackRequestFailDialogVisible() {
        reportBizLog(
            "view",
            mapOf("object_type" to "request_failed_dialog"),
        )
    }

    /**
     * 跟踪请求失败对话框中取消按钮点击
     */
    fun trackRequestFailNegativeButtonClick() {
        val extraData = JSONObject()
        extraData.put("block", "request_failed_dialog")

        reportBizLog(
            "click",
            mapOf(
                "object_type" to "install_cancel_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪请求失败对话框中重试按钮点击
     */
    fun trackRequestFailedPositiveButtonClick() {
        val extraData = JSONObject()
        extraData.put("block", "request_failed_dialog")

        reportBizLog(
            "click",
            mapOf(
                "object_type" to "install_retry_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪更新对话框显示
     */
    fun trackUpdateDialogVisible() {
        reportBizLog(
            "view",
            mapOf("object_type" to "tap_update_dialog"),
        )
    }

    /**
     * 跟踪更新确认按钮点击
     */
    fun trackUpdateConfirmButtonClick() {
        val extraData = JSONObject()
        extraData.put("block", "tap_update_confirm_dialog")
        extraData.put("update_id", sessionId)

        reportBizLog(
            "click",
            mapOf(
                "object_type" to "tap_update_confirm_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪更新确认对话框中取消按钮点击
     */
    fun trackUpdateCancelButtonClick() {
        val extraData = JSONObject()
        extraData.put("block", "tap_update_confirm_dialog")

        reportBizLog(
            "click",
            mapOf(
                "object_type" to "tap_update_cancel_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪下载对话框中关闭按钮点击
     */
    fun trackUpdateCloseButtonClick() {
        val extraData = JSONObject()
        extraData.put("block", "tap_downloading_dialog")

        reportBizLog(
            "click",
            mapOf(
                "object_type" to "tap_update_close_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪更新确认对话框可见
     */
    fun trackUpdateConfirmDialogVisible() {
        reportBizLog(
            "view",
            mapOf("object_type" to "tap_update_confirm_dialog"),
        )
    }

    /**
     * 跟踪更新对话框中关闭按钮点击
     */
    fun trackToTapUpdateCloseButtonClick() {
        val extraData = JSONObject()
        extraData.put("block", "tap_update_dialog")
        extraData.put("update_id", sessionId)

        reportBizLog(
            "click",
            mapOf(
                "object_type" to "tap_update_close_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪更新对话框中前往 TapTap 更新按钮点击
     */
    fun trackToTapUpdateButtonClick() {
        val extraData = JSONObject()
        extraData.put("block", "tap_update_dialog")

        reportBizLog(
            "click",
            mapOf(
                "object_type" to "gototap_update_but",
                "extra" to extraData.toString(),
            ),
        )
    }

    /**
     * 跟踪打开 TapTap 客户端的操作
     * @param objectType 操作类型
     */
    fun trackOpenTapClient(objectType: String) {
        // The caller chooses object_type; no args or extra are sent apart from what reportBizLog
        // adds.
        reportBizLog("tapItkAppOpen", mapOf("object_type" to objectType))
    }

    /**
     * 跟踪开始更新游戏操作
     */
    fun trackUpdateGameStart() {
        val argsData = JSONObject()
        argsData.put("func_name", "updateGame")
        // Reads the field directly, not through sessionId. If no session id exists yet, args hold
        // an empty string, while reportBizLog then creates an id for update_id.
        argsData.put("session_id", currentSessionId)

        reportBizLog("start", mapOf("args" to argsData.toString()))
    }

    /**
     * 跟踪游戏更新失败的情况
     */
    fun trackUpdateGameFail(errorCode: Int, errorMsg: String) {
        val argsData = JSONObject()
        argsData.put("func_name", "updateGame")
        // error_code is stored as a JSON number and error_msg as text, alongside the same
        // func_name used by the start, success and cancel events.
        argsData.put("error_code", errorCode)
        argsData.put("session_id", currentSessionId)
        argsData.put("error_msg", errorMsg)

        reportBizLog("fail", mapOf("args" to argsData.toString()))
    }

    /**
     * 跟踪游戏更新成功的情况
     */
    fun trackUpdateGameSuccess() {
        val argsData = JSONObject()
        // Like the start, fail and cancel events, this reads currentSessionId raw, so all four
        // share whatever id is current at call time.
        argsData.put("session_id", currentSessionId)
        argsData.put("func_name", "updateGame")

        reportBizLog("success", mapOf("args" to argsData.toString()))
    }

    /**
     * 跟踪游戏更新被取消的情况
     */
    fun trackUpdateGameCancel() {
        val argsData = JSONObject()
        argsData.put("func_name", "updateGame")
        argsData.put("session_id", currentSessionId)

        reportBizLog("cancel", mapOf("args" to argsData.toString()))
    }
}
