/*
 * Opens the update page for an UpdateResult and prefers the TapTap app. When TapTap is installed,
 * the page goes straight to it. Otherwise the page opens in any app that handles the uri, the uri
 * is kept in pendingUri, and a package-added receiver is registered. installSuccess reopens the
 * kept uri in TapTap once, then unregisters that receiver. All of this state lives in this object,
 * so only one page waits at a time, and a later openUpdatePage replaces it. showForceUpdateDialog
 * wraps openUpdatePage in a dialog that cannot be dismissed.
 */
package com.taptap.sdk.update.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.taptap.sdk.kit.internal.extensions.isTapInstalled
import com.taptap.sdk.update.bean.UpdateResult
import com.taptap.sdk.update.internal.TapUpdatePackageReceiver

object TapUpdateDialogManager {

    /**
     * Aims intents at TapTap; TapUpdateInternal also uses it to read TapTap's installed
     * versionCode.
     */
    const val TAP_PACKAGE = "com.taptap"

    // 等待TapTap安装后再打开的更新页
    private var pendingUri: Uri? = null
    private var receiver: TapUpdatePackageReceiver? = null

    /**
     * 打开更新页: 已安装TapTap时在TapTap中打开, 否则用任意应用打开, 并在TapTap安装后再次打开
     */
    fun openUpdatePage(context: Context, result: UpdateResult) {
        val uri = Uri.parse(result.uri).buildUpon().appendQueryParameter("update_id", result.sessionId).build()
        if (isTapInstalled()) {
            open(context, uri, TAP_PACKAGE)
            return
        }
        // Opened without a package first so the user sees the page now; the same uri is kept to
        // reopen in TapTap after install.
        open(context, uri, null)
        pendingUri = uri
        // Registered once; repeat calls while waiting only replace pendingUri. It is registered on
        // the application context so it outlives the calling activity, and installSuccess
        // unregisters it from that same context.
        if (receiver == null) {
            receiver = TapUpdatePackageReceiver()
            val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") }
            context.applicationContext.registerReceiver(receiver, filter)
        }
    }

    /**
     * TapTap安装完成: 在TapTap中打开等待中的更新页
     */
    fun installSuccess(context: Context) {
        // With no page waiting this returns at once, so a second install event after the reopen
        // does nothing.
        val uri = pendingUri ?: return
        pendingUri = null
        receiver?.let { context.applicationContext.unregisterReceiver(it) }
        receiver = null
        open(context, uri, TAP_PACKAGE)
    }

    /**
     * 强制更新弹窗: 不可取消, 只能前往更新
     */
    fun showForceUpdateDialog(activity: Activity, result: UpdateResult) {
        // Not cancelable, so back and outside taps leave it up; the only button opens the update
        // page.
        AlertDialog.Builder(activity)
            .setTitle("发现新版本")
            .setMessage("请更新到最新版本后继续游戏")
            .setCancelable(false)
            .setPositiveButton("立即更新") { _, _ -> openUpdatePage(activity, result) }
            .show()
    }

    private fun open(context: Context, uri: Uri, packageName: String?) {
        // A null packageName leaves the intent implicit, so any app that handles the uri may open
        // it. NEW_TASK is needed because installSuccess may pass the application context.
        // startActivity throws if no app can handle the intent.
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
