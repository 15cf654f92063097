/*
 * Tests the update flow end to end against a local UpdateServer. It covers region host selection,
 * TapUpdateApi's caching rule, transport errors, opening the page in or outside TapTap, reopening
 * after install, and the forced-update dialog. Each test points TapHttp at the server, starts the
 * game and the SDK in region 0, and clears TapUpdateApi's private cache by reflection so no result
 * leaks between tests. Answers are awaited with idleUntil because the request runs off the main
 * thread and calls back on it.
 */
package com.taptap.sdk.update

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import com.cocos.lib.CocosActivity
import com.cocos.lib.idleGame
import com.cocos.lib.idleUntil
import com.cocos.lib.startGame
import com.seltevio.cocosjs.TapTapHelper
import com.taptap.sdk.kit.internal.http.TapHttp
import com.taptap.sdk.update.bean.UpdateResult
import com.taptap.sdk.update.enginebridge.BridgeUpdateService
import com.taptap.sdk.update.internal.TapUpdateApi
import com.taptap.sdk.update.internal.UpdateTracker
import com.taptap.sdk.update.internal.host
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import updateserver.UpdateServer
import java.net.ConnectException
import java.net.ServerSocket
import java.util.ServiceLoader

@RunWith(RobolectricTestRunner::class)
class TapUpdateTest {

    /**
     * A new server per test instance; stopServer closes it and clears the base property.
     */
    private val server = UpdateServer()
    private lateinit var activity: CocosActivity
    /**
     * Loaded on each use; single() requires exactly one registered implementation.
     */
    private val bridge get() = ServiceLoader.load(BridgeUpdateService::class.java).single()

    @Before
    fun startGameAgainstTheServer() {
        System.setProperty(TapHttp.BASE_PROPERTY, server.base)
        activity = startGame()
        TapTapHelper.initSDK("id", "token", 0)
        // The cache is a static field and would otherwise survive from one test to the next;
        // renaming the field breaks this reflection.
        TapUpdateApi::class.java.getDeclaredField("cachedUpdateInfo").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopServer() {
        server.close()
        System.clearProperty(TapHttp.BASE_PROPERTY)
    }

    /**
     * versionCode 321 lets tests check the value sent as taptap_version_code.
     */
    private fun installTapTap() = shadowOf(activity.packageManager).installPackage(
        PackageInfo().apply { packageName = "com.taptap"; versionCode = 321 }
    )

    /**
     * Binds port 0 to get a free port and closes it at once, so connecting there fails with
     * ConnectException.
     */
    private fun pointAtDeadPort() =
        System.setProperty(TapHttp.BASE_PROPERTY, "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })

    /**
     * Returns the bridge's one JSON answer; single() also fails if it answered twice.
     */
    private fun updateGame(): JSONObject {
        val answers = mutableListOf<String>()
        bridge.updateGame(activity) { answers += it }
        idleUntil { answers.isNotEmpty() }
        return JSONObject(answers.single())
    }

    /**
     * Records every callback value, result or throwable, in order, and asserts that each one
     * arrives on the main looper.
     */
    private val answers = mutableListOf<Any?>()
    private val apiCallback = object : TapUpdateApiCallback {
        override fun onSuccess(result: UpdateResult?) = answer(result)
        override fun onError(throwable: Throwable?) = answer(throwable)
        private fun answer(value: Any?) {
            assertSame(Looper.getMainLooper(), Looper.myLooper())
            answers += value
        }
    }

    /**
     * Uses a fixed TapTap version of 7 so the query can be checked, then waits for one more answer
     * and returns it.
     */
    private fun requestUpdateInfo(packageName: String): Any? {
        val before = answers.size
        TapUpdateApi.requestUpdateInfo(packageName, 7, apiCallback)
        idleUntil { answers.size > before }
        return answers.last()
    }

    @Test
    fun initSdkPicksTheRegionHost() {
        // Region 1 selects the .com host and region 0 the .cn host.
        TapTapHelper.initSDK("id", "token", 1)
        assertEquals("tapsdk.tapapis.com", host)
        TapTapHelper.initSDK("id", "token", 0)
        assertEquals("tapsdk.tapapis.cn", host)
    }

    @Test
    fun requestUpdateInfoCachesOnlyValidResults() {
        // The null answer for an empty package is not cached, so the next lookup still reaches the
        // server, giving two requests.
        assertNull(requestUpdateInfo(""))
        val result = requestUpdateInfo("com.example.game") as UpdateResult
        assertTrue(result.uri!!.contains("com.example.game"))
        assertEquals(2, server.requests.size)
        val query = server.requests.last()
        // The query carries identifier, taptap_version_code and update_id in that order, with the
        // current session id.
        assertTrue(query, query.contains("identifier=com.example.game&taptap_version_code=7&update_id=${UpdateTracker.sessionId}"))
        // After a new session, a third lookup returns the same cached object without a third
        // request, and its sessionId now matches the new session.
        UpdateTracker.newSession()
        assertSame(result, requestUpdateInfo("com.example.game"))
        assertEquals(2, server.requests.size)
        assertEquals(UpdateTracker.sessionId, result.sessionId)
    }

    @Test
    fun transportFailuresReachTheCallers() {
        pointAtDeadPort()
        // The raw ConnectException reaches onError; through the bridge it becomes code 1 with a
        // non-empty message, and no page is opened.
        assertTrue(requestUpdateInfo("com.example.game") is ConnectException)
        val answer = updateGame()
        assertEquals(1, answer.getInt("code"))
        assertTrue(answer.getString("message").isNotEmpty())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun updateGameOpensThePageInTapTap() {
        installTapTap()
        // With TapTap installed, its versionCode 321 is sent, and the page opens in com.taptap
        // with update_id set to the current session.
        assertEquals(0, updateGame().getInt("code"))
        assertTrue(server.requests.single().contains("taptap_version_code=321"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("com.taptap", intent.`package`)
        assertEquals(UpdateTracker.sessionId, intent.data!!.getQueryParameter("update_id"))
    }

    @Test
    fun withoutTapTapThePageOpensAnywhereThenInTapTapOnceInstalled() {
        assertEquals(0, updateGame().getInt("code"))
        // Without TapTap, -1 is sent, and the first page opens with no package.
        assertTrue(server.requests.single().contains("taptap_version_code=-1"))
        val first = shadowOf(activity).nextStartedActivity
        assertNull(first.`package`)
        val app = activity.application
        // Adding another package, or a com.taptap broadcast while TapTap is still not installed,
        // reopens nothing.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other")))
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.taptap")))
        idleGame()
        assertNull(shadowOf(app).nextStartedActivity)
        installTapTap()
        // Once TapTap is installed, the same broadcast reopens the same uri in TapTap, started
        // from the application context.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.taptap")))
        idleGame()
        val reopened = shadowOf(app).nextStartedActivity
        assertEquals("com.taptap", reopened.`package`)
        assertEquals(first.data, reopened.data)
    }

    @Test
    fun forcedUpdateDialogLeadsToThePage() {
        installTapTap()
        bridge.checkForceUpdate()
        // The dialog is built only after the lookup finishes, so the test waits for it.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog cannot be cancelled; its positive button opens the page in TapTap with the
        // session's update_id.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleGame()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.taptap", intent.`package`)
        assertEquals(UpdateTracker.sessionId, intent.data!!.getQueryParameter("update_id"))
    }
}
