/*
 * Connects one splash placement between the game's JS and TUSplashAd. JS calls load and show, the
 * ad calls back through the listener methods, and sendToJs turns each callback into a script run
 * on the game thread. The TUSplashAd is created on the first load and reused after that; later
 * loads only change placementId and the settings. Nothing reaches JS until setAdListener has given
 * a non-empty listener name.
 */
package com.torvolia.cocosjs.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.GlobalObject;
import com.torvolia.cocosjs.utils.MsgTools;
import com.torvolia.splashad.api.TUSplashAd;
import com.torvolia.splashad.api.TUSplashAdListener;
import com.utils.JsCallbackHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One splash placement: loads and shows its ad on the game's activity and sends each ad event to
 * the JS listener as listener.event('placementId', ...).
 */
public class SplashHelper implements TUSplashAdListener {

    private TUSplashAd splashAd;
    /**
     * The id from the last loadSplash; every JS event passes it quoted as the first argument.
     */
    private String placementId;
    /**
     * Name of the JS object whose methods get the events; a null or empty name mutes them.
     */
    private String adListener;

    public void setAdListener(String adListener) {
        this.adListener = adListener;
    }

    public void loadSplash(String placementId, String settings) {
        this.placementId = placementId;
        // Created once, with the activity and placement current at the first load; later calls
        // reuse it.
        if (splashAd == null) {
            splashAd = new TUSplashAd(GlobalObject.getActivity(), placementId, this);
        }
        // Settings that are not a JSON object are logged and skipped, but the ad still loads.
        try {
            splashAd.setLocalExtra(new JSONObject(settings));
        } catch (JSONException e) {
            MsgTools.printMsg("splash settings are not a JSON object: " + settings);
        }
        splashAd.loadAd();
    }

    public void showSplash(String scenario) {
        // Showing an ad that is not ready only logs, so JS gets no event for it.
        if (!isAdReady()) {
            MsgTools.printMsg("splash not ready: " + placementId);
            return;
        }
        Activity activity = GlobalObject.getActivity();
        // The ad is given the activity's content view, so it is shown over the game.
        splashAd.show(activity, (ViewGroup) activity.findViewById(android.R.id.content), scenario);
    }

    public boolean isAdReady() {
        return splashAd != null && splashAd.isAdReady();
    }

    /**
     * Before any load this is a fixed not-loading, not-ready status; after that it is the ad's own
     * status JSON.
     */
    public String checkAdStatus() {
        if (splashAd == null) {
            return "{\"isLoading\":false,\"isReady\":false}";
        }
        return splashAd.checkAdStatus().toString();
    }

    @Override
    public void onSplashAdLoaded() {
        sendToJs("onSplashAdLoaded", "");
    }

    @Override
    public void onSplashAdLoadFail(String message) {
        // The message goes in as a second quoted argument, e.g.
        // SplashListener.onSplashAdLoadFail('p1','can\'t load');.
        sendToJs("onSplashAdLoadFail", quote(message));
    }

    @Override
    public void onSplashAdShow() {
        sendToJs("onSplashAdShow", "");
    }

    @Override
    public void onSplashAdDismiss() {
        sendToJs("onSplashAdDismiss", "");
    }

    // 单引号JS字符串
    private static String quote(String value) {
        // A null value becomes 'null', a JS string rather than the null literal.
        return "'" + JsCallbackHelper.escapeJs(value) + "'";
    }

    private void sendToJs(String event, String extra) {
        if (TextUtils.isEmpty(adListener)) {
            return;
        }
        // For listener SplashListener and placement p1 this builds
        // SplashListener.onSplashAdLoaded('p1');. The listener name is used as given, without
        // escaping.
        final String script = adListener + "." + event + "(" + quote(placementId)
                + (extra.isEmpty() ? "" : "," + extra) + ");";
        // The script is built before posting, so it keeps the placementId current at the time of
        // the event; evalString runs on the game thread.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
