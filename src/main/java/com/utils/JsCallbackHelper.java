/*
 * Builds JS call targets from a stored object name and escapes text for single-quoted JS literals.
 * escapeJs is static and is also used by the splash bridge.
 */
package com.utils;

/**
 * 保存JS端回调对象名, 拼出要调用的JS函数名
 */
public class JsCallbackHelper {

    // JS端对象名
    private String callbackName;

    public void setCallBackListener(String name) {
        callbackName = name;
    }

    /**
     * @return JS函数全名, 例如 TapTapSDK.LoginSuccessCallback
     */
    public String getCallbackName(String callback) {
        // Before setCallBackListener the stored name is null, so this gives
        // null.LoginSuccessCallback.
        return callbackName + "." + callback;
    }

    /**
     * 转义字符串以便放入JS单引号字符串中
     */
    public static String escapeJs(String value) {
        // Null gives the four letters null; inside single quotes, JS receives the string 'null'.
        if (value == null) {
            return "null";
        }
        // Backslash is escaped first. Escaping it after the quote would double the backslash just
        // added for '.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
