/*
 * Runs one update lookup per call and routes its outcome. updateGame opens the update page and
 * answers the engine bridge with a JSON code. checkForceUpdate shows the forced-update dialog or
 * only logs the failure. Both go through requestUpdate, which starts a new tracker session, reads
 * the installed TapTap version and asks TapUpdateApi.
 */
package com.taptap.sdk.update.internal

import android.app.Activity
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.enginebridge.EngineBridgeCallback
import com.taptap.sdk.update.TapUpdateApiCallback
import com.taptap.sdk.update.bean.UpdateResult
import com.taptap.sdk.update.dialog.TapUpdateDialogManager
import org.json.JSONObject

internal object TapUpdateInternal {

    /**
     * Volatile so a value set by init is seen on other threads; it stays CN until init runs.
     */
    @Volatile
    var regionType = RegionType.CN
        private set

    fun init(options: TapTapSdkOptions) {
        // Any region other than GLOBAL's ordinal falls back to CN, including an unexpected value
        // such as 7.
        regionType = if (options.region == RegionType.GLOBAL.ordinal) RegionType.GLOBAL else RegionType.CN
    }

    fun updateGame(activity: Activity, callback: EngineBridgeCallback) {
        // Sends {"code":0,"message":"success"} after opening the page. On failure it sends code 1
        // with the error's message, or "invalid update data" when the result was null or the
        // throwable had no message.
        requestUpdate(activity, { result ->
            TapUpdateDialogManager.openUpdatePage(activity, result)
            callback.onResult(JSONObject().put("code", 0).put("message", "success").toString())
        }, { error ->
            callback.onResult(JSONObject().put("code", 1).put("message", error?.message ?: "invalid update data").toString())
        })
    }

    /** Shows the forced-update dialog on the activity that the SDK was started with. */
    fun checkForceUpdate() {
        // TapTapKit.context must be an Activity here, or the cast throws.
        val activity = TapTapKit.context as Activity
        // A failure is only logged, so no dialog appears and the game carries on.
        requestUpdate(activity, { result -> TapUpdateDialogManager.showForceUpdateDialog(activity, result) }, { error ->
            TapLogger.loge("TapUpdateLog", "check force update failed", error)
        })
    }

    private fun requestUpdate(activity: Activity, success: (UpdateResult) -> Unit, failure: (Throwable?) -> Unit) {
        // Each lookup gets a fresh id; the result and the page's update_id use this id.
        UpdateTracker.newSession()
        // If TapTap is not installed, getPackageInfo throws, and INVALID_VERSION_CODE is sent
        // instead; the update tests see it as taptap_version_code=-1.
        val tapVersionCode = runCatching {
            activity.packageManager.getPackageInfo(TapUpdateDialogManager.TAP_PACKAGE, 0).versionCode
        }.getOrDefault(INVALID_VERSION_CODE)
        TapUpdateApi.requestUpdateInfo(activity.packageName, tapVersionCode, object : TapUpdateApiCallback {
            override fun onSuccess(result: UpdateResult?) {
                // A null result becomes failure(null), which updateGame reports as "invalid update
                // data".
                if (result != null) success(result) else failure(null)
            }

            override fun onError(throwable: Throwable?) = failure(throwable)
        })
    }
}
