/*
 * Logs splash bridge messages at info level under one tag, which the tests read back.
 */
package com.torvolia.cocosjs.utils;

import android.util.Log;

public class MsgTools {

    public static final String TAG = "TUSplashBridge";

    public static void printMsg(String msg) {
        Log.i(TAG, msg);
    }
}
