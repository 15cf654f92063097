/*
 * Wraps TapTap SDK login and compliance calls in static methods and reports each outcome to the
 * Cocos JavaScript side by evaluating a call string with evalString. The function name comes from
 * mHelper.getCallbackName applied to a TapTapConst constant. SDK callbacks first move to the game
 * thread with CocosHelper.runOnGameThread; checkLoginStatus and the two compliance getters
 * evaluate directly on the calling thread instead. mHelper is shared state created lazily by
 * initSDK or setCallBackListener, and every method that builds a callback dereferences it, so one
 * of those two must run first or a NullPointerException follows. initSDK also registers the
 * compliance callback, and complianceStartup needs a logged-in account.
 */
package com.seltevio.cocosjs;

import static com.cocos.lib.CocosJavascriptJavaBridge.evalString;
import static com.utils.JsCallbackHelper.escapeJs;

import android.app.Activity;
import android.widget.Toast;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.GlobalObject;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.bean.CheckPaymentResult;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.seltevio.cocosjs.TapTapConst.AntiAddictionUIKitCallBack;
import com.seltevio.cocosjs.TapTapConst.LoginCallback;
import com.seltevio.cocosjs.TapTapConst.PaymentLimitStatus;

import java.util.Map;

import kotlinx.serialization.json.JsonElement;

import org.json.JSONException;

/**
 * 中间件类 用于封装TapTap SDK的调用 方便JS调用
 */
public class TapTapHelper {

    /**
     * Read only by initSDK and passed to setEnableLog; it is package-private and defaults to
     * false, so it must be set before initSDK to have any effect.
     */
    static boolean enableLog;

    // SDK对象
    private static InterstitialATapTapHelper mHelper;

    /**
     * 获取上下文
     *
     * @return Activity
     */
    public static Activity getActivity() {
        // Casts to CocosActivity, so a non-Cocos activity from GlobalObject would throw
        // ClassCastException here; the result is then returned as a plain Activity.
        return (CocosActivity) GlobalObject.getActivity();
    }

    /**
     * 初始化sdk
     *
     * @param clientId     客户端ID
     * @param clientToken  客户端Token
     * @param channel      渠道
     */
    public static void initSDK(String clientId, String clientToken, int channel) {
        // Creates the shared helper only when absent, so a repeated init reuses the same instance,
        // and the listener name already passed to it.
        if(mHelper == null){
            mHelper = new InterstitialATapTapHelper();
        }
        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(clientId, clientToken, channel);
        tapTapSdkOptions.setEnableLog(enableLog);
        TapTapComplianceOptions tapTapComplianceOptions = new TapTapComplianceOptions(true, true);
        // Core options and compliance options go to init together with the current Cocos activity,
        // and the compliance callback is registered right after in the same call.
        TapTapSdk.init(getActivity(),
                tapTapSdkOptions, tapTapComplianceOptions);
        // 注册防沉迷回调
        registerComplianceCallback();
    }

    /**
     * 设置sdk回调响应者收集
     *
     * @param name C端对象名
     */
    public static void setCallBackListener(String name) {
        // Shares the lazy creation with initSDK, so either may be called first; the name is passed
        // to the same helper that later getCallbackName calls use.
        if(mHelper == null){
            mHelper = new InterstitialATapTapHelper();
        }
        mHelper.setCallBackListener(name);
    }
    /**
     * 检测更新（空实现）
     */
    public static void checkTapUpdate(){
    }

    /**
     * 登录TapTap账号
     */
    public static void login() throws TapTapException, JSONException {
        // Requests only the public_profile scope.
        String[] permissions = new String[]{ "public_profile" };
        TapTapLogin.loginWithScopes(getActivity(), permissions, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount data) {
                // 登录成功，通过TapTapAccount 获取用户信息
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends three single-quoted arguments, avatar, name and unionId, each
                        // passed through escapeJs first, e.g. Fn('a.png','Bob','u1');.
                        evalString(mHelper.getCallbackName(LoginCallback.SuccessCallback) + "('" + escapeJs(data.getAvatar()) + "','" + escapeJs(data.getName()) + "','" + escapeJs(data.getUnionId()) + "');");
                    }
                });
            }

            @Override
            public void onCancel() {
                // 登录取消回调
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel and fail both send one empty string argument, so JS can tell them
                        // apart only by which callback name is called.
                        evalString(mHelper.getCallbackName(LoginCallback.CancelCallBack) + "('');");
                    }
                });
            }
            @Override
            public void onFail(TapTapException exception) {
                // 登录失败回调
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // The exception is not forwarded to JS.
                        evalString(mHelper.getCallbackName(LoginCallback.FailCallback) + "('');");
                    }
                });
            }
        });
    }

    /**
     * 退出登录TapTap账号
     */
    public static void logout() throws TapTapException {
        TapTapLogin.logout();
    }

    /**
     * 判断是否已登录
     *
     * @return 已登录用户信息 无为null
     */
    public static TapTapAccount checkIsLogin() throws TapTapException {
        // Returns the current account straight to the Java caller with no JS callback; null means
        // nobody is logged in.
        return TapTapLogin.getCurrentTapAccount();
    }

    /**
     * 检查登录状态
     */
    public static void checkLoginStatus() throws TapTapException {
        // Runs synchronously on the calling thread, unlike the SDK callbacks, which are posted to
        // the game thread.
        TapTapAccount account = TapTapLogin.getCurrentTapAccount();
        //有登录信息则返回true和用户信息
        if (account != null) {
            // A logged-in user yields four arguments, e.g. Fn(true,'a.png','Bob','u1');, and the
            // logged-out branch keeps the same count with single-space strings.
            evalString(mHelper.getCallbackName(LoginCallback.LoginStatus) + "(true,'" + escapeJs(account.getAvatar()) + "','" + escapeJs(account.getName()) + "','" + escapeJs(account.getUnionId()) + "');");
        } else {
            //没有登录信息返回false
            evalString(mHelper.getCallbackName(LoginCallback.LoginStatus) + "(false,' ',' ',' ');");
        }
    }

    /**
     * 注册防沉迷回调
     */
    public static void registerComplianceCallback(){
        TapTapCompliance.registerComplianceCallback(new TapTapComplianceCallback() {
            @Override
            public void onComplianceResult(int code, Map map) {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every code is forwarded as a bare number argument, e.g. Fn(1200);.
                        evalString(mHelper.getCallbackName(AntiAddictionUIKitCallBack.Code) + "(" + code + ");");
                    }
                });
                // This check runs on the callback's own thread, separately from the posted JS
                // call, and for 1200 shows a short network-connection-error toast.
                if (code == 1200) {
                    Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // ==============防沉迷========================
    /**
     * 启动防沉迷系统
     * 在完成登录后，调用该方法启动防沉迷系统
     */
    public static void complianceStartup() throws TapTapException {
        // Does nothing when no account is logged in, so login must finish first; the account's
        // unionId is the user id given to startup.
        TapTapAccount account = TapTapLogin.getCurrentTapAccount();
        if (account != null) {
            String userId = account.getUnionId();
            TapTapCompliance.startup(getActivity(), userId);
        }
    }

    /**
     * 退出防沉迷
     */
    public static void complianceExit() {
        TapTapCompliance.exit();
    }

    /**
     * 获取用户年龄段
     */
    public static void complianceGetAgeRangeCall() {
        // Queried synchronously and sent back as a quoted string, e.g. Fn('18');, so JS receives
        // text rather than a number.
        int ageRange = TapTapCompliance.getAgeRange();
        evalString(mHelper.getCallbackName(AntiAddictionUIKitCallBack.ComplianceGetAgeRangeCall) + "('" + ageRange + "');");
    }

    /**
     * 获取剩余游玩时间
     */
    public static void complianceGetRemainingTimeCall() {
        // Same pattern as the age range: the int is wrapped in quotes, e.g. Fn('60');.
        int remainingTime = TapTapCompliance.getRemainingTime();
        evalString(mHelper.getCallbackName(AntiAddictionUIKitCallBack.ComplianceGetRemainingTimeCall) + "('" + remainingTime + "');");
    }

    /**
     * 上报充值金额
     */
    public static void submitPayment(int amount) {
        // Each outcome sends one quoted string joining status and amount; concatenating the enum
        // inserts its name, not getValue(), so a successful submitPayment(100) gives
        // Fn('SUCCESS,100');.
        TapTapCompliance.submitPayment(amount, new TapTapCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        evalString(mHelper.getCallbackName(AntiAddictionUIKitCallBack.SubmitPaymentCall) + "('" + TapTapConst.SubmitPaymentStatus.SUCCESS + "," + amount + "');");
                    }
                });
            }

            @Override
            public void onCancel() {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel and fail keep the same format with CANCEL or FAIL in place of
                        // SUCCESS.
                        evalString(mHelper.getCallbackName(AntiAddictionUIKitCallBack.SubmitPaymentCall) + "('" + TapTapConst.SubmitPaymentStatus.CANCEL + "," + amount + "');");
                    }
                });
            }

            @Override
            public void onFail(TapTapException exception) {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        evalString(mHelper.getCallbackName(AntiAddictionUIKitCallBack.SubmitPaymentCall) + "('" + TapTapConst.SubmitPaymentStatus.FAIL + "," + amount + "');");
                    }
                });
            }
        });
    }

    /**
     * 限制充值
     */
    public static void checkPaymentLimit(int paymentAmount) {
        TapTapCompliance.checkPaymentLimit(getActivity(), paymentAmount, new TapTapCallback<CheckPaymentResult>() {
            @Override
            public void onSuccess(CheckPaymentResult data) {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // A true status maps to SUCCESS and a false one to LIMIT, e.g.
                        // checkPaymentLimit(50) gives Fn('SUCCESS,50'); when allowed and
                        // Fn('LIMIT,50'); when blocked.
                        evalString(mHelper.getCallbackName(AntiAddictionUIKitCallBack.PaymentLimitCall) + "('" + (data.getStatus() ? PaymentLimitStatus.SUCCESS : PaymentLimitStatus.LIMIT) + "," + paymentAmount + "');");
                    }
                });
            }

            @Override
            public void onCancel() {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel and failure reuse the format with CANCEL or FAIL, so the status
                        // name and the amount always share one comma-separated string.
                        evalString(mHelper.getCallbackName(AntiAddictionUIKitCallBack.PaymentLimitCall) + "('" + PaymentLimitStatus.CANCEL + "," + paymentAmount + "');");
                    }
                });
            }

            @Override
            public void onFail(TapTapException exception) {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        evalString(mHelper.getCallbackName(AntiAddictionUIKitCallBack.PaymentLimitCall) + "('" + PaymentLimitStatus.FAIL + "," + paymentAmount + "');");
                    }
                });
            }
        });
    }
}
