/*
 * Keeps one lazily created SplashHelper per placement id and forwards show, load, readiness and
 * status calls to it. A single listener string, set through setAdListener, is shared by every
 * placement and is passed to a helper only inside load, so it must be set before load for that
 * load to use it. Scenario entry bypasses the helpers and calls TUSplashAd directly.
 */
package com.torvolia.cocosjs;

import android.text.TextUtils;

import com.torvolia.cocosjs.splash.SplashHelper;
import com.torvolia.cocosjs.utils.MsgTools;
import com.torvolia.splashad.api.TUSplashAd;

import java.util.HashMap;

public class TUSplashBridge {

    /**
     * Entries are added on first use of an id and never removed.
     */
    private static final HashMap<String, SplashHelper> helpers = new HashMap<>();
    private static String adListener;

    public static void show(String placementId) {
        // An empty scenario stands in when the caller gives none.
        show(placementId, "");
    }

    public static void show(String placementId, String scenario) {
        SplashHelper helper = getOrCreateHelper(placementId);
        if (helper != null) {
            helper.showSplash(scenario);
        }
    }

    /**
     * Any id, even null (a valid HashMap key), gets its own cached helper on first request.
     */
    private static SplashHelper getOrCreateHelper(String placementId) {
        SplashHelper splashHelper;
        if (!helpers.containsKey(placementId)) {
            splashHelper = new SplashHelper();
            helpers.put(placementId, splashHelper);
        } else {
            splashHelper = helpers.get(placementId);
        }
        return splashHelper;
    }

    public static String checkAdStatus(String placementId) {
        SplashHelper helper = getOrCreateHelper(placementId);
        if (helper != null) {
            return helper.checkAdStatus();
        }
        return "";
    }

    public static void entryAdScenario(String placementId, String scenario) {
        MsgTools.printMsg("splash entryAdScenario... " + placementId + "," + scenario);
        // If either value is empty, the call is only logged, not forwarded.
        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(scenario)) {
            TUSplashAd.entryAdScenario(placementId, scenario);
        }
    }

    public static boolean isAdReady(String placementId) {
        SplashHelper helper = getOrCreateHelper(placementId);
        if (helper != null) {
            return helper.isAdReady();
        }
        return false;
    }

    public static void load(String placementId, String settings) {
        SplashHelper helper = getOrCreateHelper(placementId);
        if (helper != null) {
            // The listener is re-applied on every load, so a later setAdListener reaches this
            // helper at its next load.
            helper.setAdListener(adListener);
            helper.loadSplash(placementId, settings);
        }
    }

    public static void setAdListener(String listener) {
        MsgTools.printMsg("splash setAdListener >>> " + listener);
        adListener = listener;
    }
}
