// Stand-in for the sign-in service: a dialog asks for a name; OK with a name signs that account in.
package com.taptap.sdk.login

import android.app.Activity
import android.app.AlertDialog
import android.widget.EditText
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import java.util.UUID

class TapTapAccount(val avatar: String, val name: String, val unionId: String)

object TapTapLogin {
    private var account: TapTapAccount? = null

    @JvmStatic
    fun getCurrentTapAccount() = account

    @JvmStatic
    fun logout() {
        account = null
    }

    /**
     * This stub signs in any name typed into a plain dialog, while TapTap's real sign-in
     * authorizes through the TapTap app or its web page.
     */
    @JvmStatic
    fun loginWithScopes(activity: Activity, scopes: Array<String>, callback: TapTapCallback<TapTapAccount>) {
        val input = EditText(activity).apply { id = android.R.id.edit; hint = "name" }
        AlertDialog.Builder(activity)
            .setTitle("TapTap sign-in (stand-in)")
            .setView(input)
            .setCancelable(false)
            .setPositiveButton("OK") { _, _ ->
                val name = input.text.toString()
                if (name.isEmpty()) {
                    callback.onFail(TapTapException("no name given"))
                } else {
                    val unionId = UUID.nameUUIDFromBytes(name.toByteArray()).toString()
                    val signedIn = TapTapAccount("https://avatar.invalid/$unionId.png", name, unionId)
                    account = signedIn
                    callback.onSuccess(signedIn)
                }
            }
            .setNegativeButton("Cancel") { _, _ -> callback.onCancel() }
            .show()
    }
}
