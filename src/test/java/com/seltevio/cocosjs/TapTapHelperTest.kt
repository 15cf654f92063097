/*
 * Exercises TapTapHelper as the game's JS would and reads back the scripts it sends. It covers
 * login through the sign-in dialog, login status, compliance start-up and queries, and payment
 * checks. Each test starts a fresh game activity, sets TapTapSDK as the JS object, initializes the
 * SDK and logs out. Scripts are posted to the game thread, so the tests idle it before reading
 * jsReceived.
 */
package com.seltevio.cocosjs

import android.app.AlertDialog
import android.widget.EditText
import com.cocos.lib.idleGame
import com.cocos.lib.jsReceived
import com.cocos.lib.startGame
import com.taptap.sdk.compliance.TapTapCompliance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TapTapHelperTest {

    @Before
    fun startGameAndSdk() {
        startGame()
        TapTapHelper.setCallBackListener("TapTapSDK")
        TapTapHelper.initSDK("id", "token", 0)
        // Logout clears any account left in TapTapHelper from an earlier test, so each test begins
        // signed out.
        TapTapHelper.logout()
    }

    /**
     * Drives the sign-in dialog: types the name into its edit field and presses the given button,
     * the positive one by default.
     */
    private fun login(name: String, button: Int = AlertDialog.BUTTON_POSITIVE) {
        TapTapHelper.login()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText(name)
        dialog.getButton(button).performClick()
        idleGame()
    }

    @Test
    fun loginSendsTheEscapedAccountToJs() {
        login("O'Neil")
        val account = TapTapHelper.checkIsLogin()
        assertEquals("O'Neil", account.name)
        // The name arrives as O\'Neil inside single quotes, so the JS string stays closed; avatar
        // and unionId come from the stored account.
        assertEquals(
            "TapTapSDK.LoginSuccessCallback('${account.avatar}','O\\'Neil','${account.unionId}');",
            jsReceived().single()
        )
    }

    @Test
    fun cancelledAndNamelessLoginsReachTheirOwnCallbacks() {
        // A cancel and a login with an empty name each reach their own callback with '' as
        // argument. The callback names are spelled as TapTapHelper sends them, and neither case
        // stores an account.
        login("Ann", AlertDialog.BUTTON_NEGATIVE)
        login("")
        assertEquals(listOf("TapTapSDK.LoginChancelCallBack('');", "TapTapSDK.LoginFailCallback('');"), jsReceived())
        assertNull(TapTapHelper.checkIsLogin())
    }

    @Test
    fun loginStatusFollowsLoginAndLogout() {
        login("Ann")
        TapTapHelper.checkLoginStatus()
        val account = TapTapHelper.checkIsLogin()
        // When logged in, the status callback gets true plus the quoted avatar, name and unionId.
        assertEquals("TapTapSDK.LoginStatusCallBack(true,'${account.avatar}','Ann','${account.unionId}');", jsReceived().last())
        TapTapHelper.logout()
        assertNull(TapTapHelper.checkIsLogin())
        TapTapHelper.checkLoginStatus()
        // When logged out, it gets false and three quoted single spaces in place of the account
        // fields.
        assertEquals("TapTapSDK.LoginStatusCallBack(false,' ',' ',' ');", jsReceived().last())
    }

    @Test
    fun complianceStartsOnlyForAnAccountAndSendsEveryCode() {
        // Without an account, startup sends nothing to JS.
        TapTapHelper.complianceStartup()
        idleGame()
        assertTrue(jsReceived().isEmpty())
        login("Ann")
        TapTapHelper.complianceStartup()
        idleGame()
        assertEquals("TapTapSDK.TapTapComplianceCode(${TapTapCompliance.STARTUP_CODE});", jsReceived().last())
        assertEquals(0, ShadowToast.shownToastCount())
        // Calls the SDK's stored compliance callback directly; code 1200 must reach JS and raise
        // the toast checked below.
        TapTapCompliance.callback!!.onComplianceResult(1200, null)
        idleGame()
        assertEquals("TapTapSDK.TapTapComplianceCode(1200);", jsReceived().last())
        assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ageRangeAndRemainingTimeAreSentQuotedUntilExit() {
        login("Ann")
        TapTapHelper.complianceStartup()
        // Captured while the session is active; after complianceExit the same calls must send -1
        // and 0.
        val session = listOf(TapTapCompliance.getAgeRange(), TapTapCompliance.getRemainingTime())
        TapTapHelper.complianceGetAgeRangeCall()
        TapTapHelper.complianceGetRemainingTimeCall()
        TapTapHelper.complianceExit()
        TapTapHelper.complianceGetAgeRangeCall()
        TapTapHelper.complianceGetRemainingTimeCall()
        idleGame()
        // Login and compliance-code scripts are filtered out, so only the four query answers are
        // compared.
        assertEquals(
            listOf(
                "TapTapSDK.ComplianceGetAgeRangeCall('${session[0]}');",
                "TapTapSDK.ComplianceGetRemainingTimeCall('${session[1]}');",
                "TapTapSDK.ComplianceGetAgeRangeCall('-1');",
                "TapTapSDK.ComplianceGetRemainingTimeCall('0');"
            ),
            jsReceived().filter { !it.contains("ComplianceCode") && !it.contains("Login") }
        )
    }

    @Test
    fun paymentsAndLimitChecksReachJsWithTheirStatus() {
        // Each call sends a quoted STATUS,amount pair. 100 and 648 succeed, 0 fails both checks,
        // and MONTHLY_LIMIT gives LIMIT.
        TapTapHelper.submitPayment(100)
        TapTapHelper.submitPayment(0)
        TapTapHelper.checkPaymentLimit(648)
        TapTapHelper.checkPaymentLimit(TapTapCompliance.MONTHLY_LIMIT)
        TapTapHelper.checkPaymentLimit(0)
        idleGame()
        assertEquals(
            listOf(
                "TapTapSDK.SubmitPaymentCall('SUCCESS,100');",
                "TapTapSDK.SubmitPaymentCall('FAIL,0');",
                "TapTapSDK.PaymentLimitCall('SUCCESS,648');",
                "TapTapSDK.PaymentLimitCall('LIMIT,${TapTapCompliance.MONTHLY_LIMIT}');",
                "TapTapSDK.PaymentLimitCall('FAIL,0');"
            ),
            jsReceived()
        )
    }
}
