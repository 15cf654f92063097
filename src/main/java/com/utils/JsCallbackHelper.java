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
        return callbackName + "." + callback;
    }
}
