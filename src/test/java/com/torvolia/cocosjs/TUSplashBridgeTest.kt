/*
 * Tests TUSplashBridge through TUSplashAd and the JS log. A loaded ad shows over the game's
 * content view and leaves on tap; failed loads and bad settings still report correctly; scenarios
 * need both ids. Each test starts the game and sets SplashListener as the JS listener before any
 * call.
 */
package com.torvolia.cocosjs

import android.view.ViewGroup
import com.cocos.lib.CocosActivity
import com.cocos.lib.idleGame
import com.cocos.lib.jsReceived
import com.cocos.lib.startGame
import com.torvolia.cocosjs.utils.MsgTools
import com.torvolia.splashad.api.TUSplashAd
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TUSplashBridgeTest {

    private lateinit var activity: CocosActivity

    @Before
    fun startGameWithListener() {
        activity = startGame()
        TUSplashBridge.setAdListener("SplashListener")
    }

    /**
     * Reads isReady out of the checkAdStatus JSON, to cross-check isAdReady.
     */
    private fun isReady(placementId: String) = JSONObject(TUSplashBridge.checkAdStatus(placementId)).getBoolean("isReady")

    @Test
    fun loadedAdShowsOverTheGameUntilTapped() {
        // Load events are posted to the game thread, hence the idle before checking readiness.
        TUSplashBridge.load("p1", "{}")
        idleGame()
        assertTrue(TUSplashBridge.isAdReady("p1"))
        assertTrue(isReady("p1"))
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        TUSplashBridge.show("p1", "s1")
        idleGame()
        // show adds one view over the content; clicking it dismisses the ad, removes the view and
        // leaves the placement not ready.
        assertEquals(1, content.childCount)
        content.getChildAt(0).performClick()
        idleGame()
        assertEquals(0, content.childCount)
        assertFalse(TUSplashBridge.isAdReady("p1"))
        // Events arrive in the order loaded, show, dismiss, each carrying the placement id.
        assertEquals(
            listOf("SplashListener.onSplashAdLoaded('p1');", "SplashListener.onSplashAdShow('p1');", "SplashListener.onSplashAdDismiss('p1');"),
            jsReceived()
        )
    }

    @Test
    fun failedLoadBadSettingsAndUnloadedPlacements() {
        // An empty placement id fails to load; its event starts with the empty id, and the message
        // follows as a second quoted argument.
        TUSplashBridge.load("", "{}")
        // Settings that are not JSON only add a log line containing them; the ad still loads.
        TUSplashBridge.load("p2", "not json")
        // Showing a placement that was never loaded sends nothing and adds no view, so only two
        // scripts arrive in total.
        TUSplashBridge.show("never-loaded")
        idleGame()
        assertTrue(jsReceived()[0].startsWith("SplashListener.onSplashAdLoadFail('','"))
        assertEquals("SplashListener.onSplashAdLoaded('p2');", jsReceived()[1])
        assertEquals(2, jsReceived().size)
        assertTrue(ShadowLog.getLogsForTag(MsgTools.TAG).any { it.msg.contains("not json") })
        assertFalse(TUSplashBridge.isAdReady("never-loaded"))
        assertFalse(isReady("never-loaded"))
        assertEquals(0, activity.findViewById<ViewGroup>(android.R.id.content)!!.childCount)
    }

    @Test
    fun scenarioReachesTheAdNetworkOnlyWithBothIds() {
        // Both calls log under the bridge's tag, but only the one with a non-empty scenario
        // reaches TUSplashAd, which logs entryAdScenario p1 s1 under its own tag.
        TUSplashBridge.entryAdScenario("p1", "")
        TUSplashBridge.entryAdScenario("p1", "s1")
        assertEquals(2, ShadowLog.getLogsForTag(MsgTools.TAG).count { it.msg.startsWith("splash entryAdScenario") })
        assertEquals(listOf("entryAdScenario p1 s1"), ShadowLog.getLogsForTag(TUSplashAd.TAG).map { it.msg })
    }
}
