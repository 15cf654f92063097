package com.torvolia.cocosjs;

import android.text.TextUtils;

import com.torvolia.cocosjs.splash.SplashHelper;
import com.torvolia.cocosjs.utils.MsgTools;
import com.torvolia.splashad.api.TUSplashAd;

import java.util.HashMap;

public class TUSplashBridge {

    private static final HashMap helpers = new HashMap();
    private static String adListener;

    /**
     * Shows with an empty scenario id.
     */
    public static void show(String str) {
        show(str, "");
    }

    public static void show(String str, String str2) {
        SplashHelper orCreateHelper = getOrCreateHelper(str);
        if (orCreateHelper != null) {
            orCreateHelper.showSplash(str2);
        }
    }

    /**
     * Returns the one helper kept per placement id, creating and storing it on first use, so it
     * never returns null.
     */
    private static SplashHelper getOrCreateHelper(String str) {
        SplashHelper spllashHelper;
        if (!helpers.containsKey(str)) {
            spllashHelper = new SplashHelper();
            helpers.put(str, spllashHelper);
        } else {
            spllashHelper = (SplashHelper) helpers.get(str);
        }
        return spllashHelper;
    }

    public static String checkAdStatus(String str) {
        SplashHelper orCreateHelper = getOrCreateHelper(str);
        if (orCreateHelper != null) {
            return orCreateHelper.checkAdStatus();
        }
        return "";
    }

    public static void entryAdScenario(String str, String str2) {
        MsgTools.printMsg("splash entryAdScenario... " + str + "," + str2);
        // The call is only made when both ids are non-empty. The log line above is written either
        // way.
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            TUSplashAd.entryAdScenario(str, str2);
        }
    }

    /**
     * Asking about an unknown placement also creates and keeps its helper.
     */
    public static boolean isAdReady(String str) {
        SplashHelper orCreateHelper = getOrCreateHelper(str);
        if (orCreateHelper != null) {
            return orCreateHelper.isAdReady();
        }
        return false;
    }

    /**
     * The listener is handed over at each load, so a later setAdListener call reaches a helper
     * only on its next load.
     */
    public static void load(String str, String str2) {
        SplashHelper orCreateHelper = getOrCreateHelper(str);
        if (orCreateHelper != null) {
            orCreateHelper.setAdListener(adListener);
            orCreateHelper.loadSplash(str, str2);
        }
    }

    public static void setAdListener(String str) {
        MsgTools.printMsg("splash setAdListener >>> " + str);
        adListener = str;
    }
}
