/*
 * Walks the whole plugin as the game would, in one Robolectric run against a local UpdateServer.
 * It sets up TapTapHelper, logs in through the sign-in dialog, runs the compliance and payment
 * calls, loads and shows a splash ad and taps it away. It then asks for an update, accepts the
 * forced-update dialog and installs TapTap so the page is reopened. After each step, call drains
 * the game thread and prints the return value, the JS scripts that arrived since the last step and
 * every activity started. Later steps depend on earlier ones: the update part needs the activity
 * and the base property, and the forced-update dialog is found by comparing against the sign-in
 * one.
 */
package com.cocos.lib

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.ViewGroup
import android.widget.EditText
import com.seltevio.cocosjs.TapTapHelper
import com.taptap.sdk.kit.internal.http.TapHttp
import com.taptap.sdk.update.enginebridge.BridgeUpdateService
import com.torvolia.cocosjs.TUSplashBridge
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import updateserver.UpdateServer
import java.util.ServiceLoader

/**
 * The start: plays the hosts' part (the game's JS, the engine bridge, Android) and prints what
 * each call gives back. Not a test; run it with: mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner::class)
class GameStart {
    /**
     * How many jsReceived entries were already printed, so each step prints only the new scripts.
     */
    private var jsSeen = 0

    /**
     * The Unit default marks steps that return nothing, which print without an arrow; a real null
     * return prints as -> null.
     */
    private fun call(name: String, returned: Any? = Unit) {
        // Idles first so scripts the step posted to the game thread are logged before printing.
        idleGame()
        println(if (returned == Unit) "> $name" else "> $name -> $returned")
        jsReceived().drop(jsSeen).forEach { println("    JS: $it") }
        jsSeen = jsReceived().size
        // nextStartedActivity gives null once its queue is empty, which ends the sequence; each
        // intent is taken off the queue, so none prints twice.
        generateSequence { shadowOf(GlobalObject.getActivity()).nextStartedActivity }
            .forEach { println("    intent: ${it.action} ${it.data} package=${it.`package`}") }
    }

    private fun press(dialog: AlertDialog, button: Int) {
        println("    dialog '${shadowOf(dialog).title}' shown; pressing " + dialog.getButton(button).text)
        dialog.getButton(button).performClick()
    }

    /**
     * use closes the UpdateServer even if a step throws. The base property points TapHttp at the
     * server before anything connects.
     */
    @Test
    fun run() = UpdateServer().use { server ->
        System.setProperty(TapHttp.BASE_PROPERTY, server.base)
        // Creating the activity makes it GlobalObject's activity, which the helpers and the splash
        // bridge use.
        val activity = Robolectric.buildActivity(CocosActivity::class.java).setup().get()
        call("TapTapHelper.setCallBackListener(TapTapSDK)", TapTapHelper.setCallBackListener("TapTapSDK"))
        call("TapTapHelper.initSDK(id, token, 0)", TapTapHelper.initSDK("id", "token", 0))
        // login is called bare because its result comes later from the dialog; the step is printed
        // after the button press.
        TapTapHelper.login()
        val signIn = ShadowAlertDialog.getLatestAlertDialog()
        // A name with an apostrophe shows the escaping in the script sent back to JS.
        signIn.findViewById<EditText>(android.R.id.edit)!!.setText("O'Neil")
        press(signIn, AlertDialog.BUTTON_POSITIVE)
        call("TapTapHelper.login(), typed O'Neil")
        call("TapTapHelper.checkLoginStatus()", TapTapHelper.checkLoginStatus())
        call("TapTapHelper.complianceStartup()", TapTapHelper.complianceStartup())
        call("TapTapHelper.complianceGetAgeRangeCall()", TapTapHelper.complianceGetAgeRangeCall())
        call("TapTapHelper.complianceGetRemainingTimeCall()", TapTapHelper.complianceGetRemainingTimeCall())
        call("TapTapHelper.submitPayment(100)", TapTapHelper.submitPayment(100))
        call("TapTapHelper.checkPaymentLimit(648)", TapTapHelper.checkPaymentLimit(648))
        call("TapTapHelper.complianceExit()", TapTapHelper.complianceExit())
        call("TapTapHelper.logout()", TapTapHelper.logout())
        call("TapTapHelper.checkIsLogin()", TapTapHelper.checkIsLogin())

        // The listener is set before load, so the load event reaches JS.
        call("TUSplashBridge.setAdListener(SplashListener)", TUSplashBridge.setAdListener("SplashListener"))
        call("TUSplashBridge.load(p1, {})", TUSplashBridge.load("p1", "{}"))
        call("TUSplashBridge.isAdReady(p1)", TUSplashBridge.isAdReady("p1"))
        call("TUSplashBridge.checkAdStatus(p1)", TUSplashBridge.checkAdStatus("p1"))
        call("TUSplashBridge.show(p1, s1)", TUSplashBridge.show("p1", "s1"))
        // The shown ad is the content view's first child; tapping it dismisses the ad.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        println("    over the game: ${content.getChildAt(0)}; tapping it")
        content.getChildAt(0).performClick()
        call("tap on the ad")
        call("TUSplashBridge.entryAdScenario(p1, s1)", TUSplashBridge.entryAdScenario("p1", "s1"))

        // single() fails unless exactly one implementation is registered for ServiceLoader.
        val bridge = ServiceLoader.load(BridgeUpdateService::class.java).single()
        var answer: String? = null
        // The answer comes only after the HTTP request, so idleUntil pumps the looper until it
        // arrives.
        bridge.updateGame(activity) { answer = it }
        idleUntil { answer != null }
        call("BridgeUpdateService.updateGame(activity, callback)", answer)
        bridge.checkForceUpdate()
        // Waits for a dialog other than the sign-in one, which stays the latest until the
        // forced-update dialog is shown.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != signIn }
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE)
        call("BridgeUpdateService.checkForceUpdate()")
        // TapTap is installed in the package manager before the broadcast, because the page is
        // reopened in TapTap only once it is installed.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.taptap" })
        activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.taptap")))
        call("com.taptap installed; ACTION_PACKAGE_ADDED sent")
        // Lists each query the server received; a lookup answered from the cache adds none.
        println("update server requests: ${server.requests}")
    }
}
