/*
 * Gathers the fixed callback names that TapTapHelper passes to getCallbackName when it reports
 * login, update, license, share, leaderboard and anti-addiction outcomes to JavaScript. It also
 * holds two enums with numeric status codes for payment reporting and payment-limit checks. The
 * nested classes hold only string constants. Each enum maps a state to an int and back through
 * fromValue.
 */
package com.seltevio.cocosjs;

/**
 * 提供给前端的回调名
 */
public class TapTapConst {
    /**
     * 登录相关回调
     */
    public static class LoginCallback{
        // 登录成功回调
        public static final String SuccessCallback = "LoginSuccessCallback";
        // 登录失败回调
        public static final String FailCallback = "LoginFailCallback";
        // 登录取消回调
        public static final String CancelCallBack = "LoginChancelCallBack";
        // 获取登录信息 有登录信息则返回true和用户信息 未登录则返回false
        public static final String LoginStatus = "LoginStatusCallBack";
    }

    /**
     * Update相关回调
     */
    public static class UpdateCallBack{
        // 更新取消回调
        public static final String CancelCallBack = "UpdateCancelCallBack";
    }
    /**
     * License相关回调
     */
    public static class LicenseCallBack{
        // License成功回调
        public static final String SuccessCallBack = "LicenseSuccessCallBack";
    }

    /**
     * 分享相关回调
     */
    public static class ShareMenuCallBack {
        // 分享成功回调
        public static final String SuccessCallback = "ShareMenuSuccessCallback";
        // 分享失败回调
        public static final String FailCallback = "ShareMenuFailCallback";
    }

    /**
     * 排行榜分享
     */
    public static class RankCallBack {
        // 分享成功回调
        public static final String LeaderboardShareSuccess = "LeaderboardShareSuccess";
        // 分享失败回调
        public static final String LeaderboardShareFail = "LeaderboardShareFail";
        // 显示登录弹窗
        public static final String ShowLoginDialogCall = "RankShowLoginDialog";
    }

    /**
     * Names for anti-addiction results: Code carries each raw compliance result code, and the
     * others answer the age-range, remaining-time, payment-report and payment-limit calls in
     * TapTapHelper.
     */
    public static class AntiAddictionUIKitCallBack {
        // 防沉迷回调错误码
        public static final String Code = "TapTapComplianceCode";
        // 获取年龄段返回
        public static final String ComplianceGetAgeRangeCall = "ComplianceGetAgeRangeCall";
        // 获取剩余游玩时间返回
        public static final String ComplianceGetRemainingTimeCall = "ComplianceGetRemainingTimeCall";
        // 上报充值返回
        public static final String SubmitPaymentCall = "SubmitPaymentCall";
        // 限制充值回调
        public static final String PaymentLimitCall = "PaymentLimitCall";
    }

    /**
     * 0成功 1失败 2取消
     */
    public enum SubmitPaymentStatus {
        /**
         * Codes follow declaration order 0, 1, 2, but TapTapHelper concatenates the constant
         * itself, so the JS string carries its name, e.g. 'SUCCESS,100'.
         */
        SUCCESS(0),
        FAIL(1),
        CANCEL(2);

        /**
         * Numeric code exposed through getValue and matched by fromValue; each constant has a
         * distinct value, so the lookup finds at most one.
         */
        private final int value;

        SubmitPaymentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over values(); e.g. fromValue(2) returns CANCEL, while any code outside 0 to
         * 2 falls through to the exception.
         */
        public static SubmitPaymentStatus fromValue(int value) {
            for (SubmitPaymentStatus status : values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }
            throw new IllegalArgumentException("Invalid status value: " + value);
        }
    }

    /**
     * 0允许充值 1超出充值限制 2 查询充值情况失败 3取消
     */
    public enum PaymentLimitStatus{
        /**
         * TapTapHelper picks SUCCESS or LIMIT from the limit check's boolean status, and FAIL or
         * CANCEL from its fail and cancel callbacks.
         */
        SUCCESS(0),
        LIMIT(1),
        FAIL(2),
        CANCEL(3);

        private final int value;

        PaymentLimitStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
        /**
         * Same lookup as SubmitPaymentStatus.fromValue over 0 to 3; e.g. fromValue(3) gives CANCEL
         * and fromValue(4) throws IllegalArgumentException.
         */
        public static PaymentLimitStatus fromValue(int value) {
            for (PaymentLimitStatus status : values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }
            throw new IllegalArgumentException("Invalid status value: " + value);
        }
    }
}
