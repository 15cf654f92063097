// Stand-in for the splash ad network: any non-empty placement loads; the ad is a plain blue view
// with the word AD that covers the container until it is tapped.
package com.torvolia.splashad.api

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONObject

interface TUSplashAdListener {
    fun onSplashAdLoaded()
    fun onSplashAdLoadFail(message: String)
    fun onSplashAdShow()
    fun onSplashAdDismiss()
}

class TUSplashAd(context: Context, private val placementId: String, private val listener: TUSplashAdListener) {
    var localExtra: JSONObject? = null
    private var loading = false
    private var ready = false

    fun loadAd() {
        loading = true
        Handler(Looper.getMainLooper()).post {
            loading = false
            ready = placementId.isNotEmpty()
            if (ready) listener.onSplashAdLoaded() else listener.onSplashAdLoadFail("empty placement id")
        }
    }

    fun isAdReady() = ready

    fun checkAdStatus(): JSONObject = JSONObject().put("isLoading", loading).put("isReady", ready)

    fun show(activity: Activity, container: ViewGroup, scenario: String) {
        if (!ready) return
        ready = false
        val ad = TextView(activity).apply {
            text = "AD"
            textSize = 48f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(30, 90, 200))
        }
        ad.setOnClickListener {
            container.removeView(ad)
            listener.onSplashAdDismiss()
        }
        container.addView(ad, MATCH_PARENT, MATCH_PARENT)
        listener.onSplashAdShow()
    }

    companion object {
        const val TAG = "TUSplashAd"

        @JvmStatic
        fun entryAdScenario(placementId: String, scenarioId: String) {
            Log.i(TAG, "entryAdScenario $placementId $scenarioId")
        }
    }
}
