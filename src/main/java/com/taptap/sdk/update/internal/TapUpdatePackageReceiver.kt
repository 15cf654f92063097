/*
 * Receives package-added broadcasts and, when the added package equals
 * TapUpdateDialogManager.TAP_PACKAGE and isTapInstalled() also reports true, calls
 * TapUpdateDialogManager.installSuccess with the broadcast's context. Any exception raised during
 * the check is caught and logged rather than propagated.
 */
package com.taptap.sdk.update.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.extensions.isTapInstalled
import com.taptap.sdk.update.dialog.TapUpdateDialogManager

class TapUpdatePackageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing context, intent or action ends handling without logging.
        if (context == null || intent == null || intent.action == null) {
            return
        }

        when (intent.action) {
            Intent.ACTION_PACKAGE_ADDED -> {
                runCatching {
                    // For a package broadcast the data URI has the form package:name, so its
                    // scheme-specific part is the package name; a null URI yields null and never
                    // matches.
                    val packageName = intent.data?.schemeSpecificPart
                    if (packageName == TapUpdateDialogManager.TAP_PACKAGE && isTapInstalled()) {
                        TapUpdateDialogManager.installSuccess(context)
                    }
                }.onFailure { t ->
                    TapLogger.loge("TapUpdateLog", "package install check failed, cause: ${t.message}")
                }
            }
        }
    }

}
