// Stand-in for the Cocos engine's JS bridge: each script that JS would evaluate is logged under TAG.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosJS";

    /**
     * Only logs; the engine's evalString runs the script in JS.
     */
    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
