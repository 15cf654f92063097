/*
 * Empty subclass of JsCallbackHelper; TapTapHelper keeps one shared instance for callback-name
 * lookups.
 */
package com.seltevio.cocosjs;

import com.utils.JsCallbackHelper;

public class InterstitialATapTapHelper extends JsCallbackHelper {
}
