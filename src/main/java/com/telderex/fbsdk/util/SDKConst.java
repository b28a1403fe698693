/*
 * Holds shared constants: the API base address, a test switch and the integer codes for payment
 * methods, share targets and login channels. PLATFORM_URL picks one of three private base
 * addresses. TEST_MODE is a compile-time constant that both payment flags follow. The Pay values
 * also index the payment dialog's check marks, and ShareManager.share switches on the Share
 * values.
 */
package com.telderex.fbsdk.util;

public class SDKConst {
    private static final String PLATFORM_URL_CN = "https://api.cn.platform.example/v1/";
    private static final String PLATFORM_URL_SEA = "https://api.sea.platform.example/v1/";
    private static final String PLATFORM_URL_LOCAL = "http://api.local.example/v0.1/";
    public static final String PLATFORM_URL = PLATFORM_URL_CN;

    public static final int THUMB_SIZE = 48;
    /**
     * Both IS_SIMULATION and IS_SANDBOX copy this value, so changing it switches them together.
     */
    public static final boolean TEST_MODE = false;

    public static class Pay {
        /**
         * These values are array indices in PaymentMethodDialog, so they must stay 0, 1 and 2 in
         * the same order as its checks array.
         */
        public static final int WALLET = 0;
        public static final int ALIPAY = 1;
        public static final int WECHAT_PAY = 2;

        public static final int ALIPAY_SDK_PAY_FLAG = 1;

        public static final boolean IS_SIMULATION = SDKConst.TEST_MODE; // false 本地测试请改成true
        public static final boolean IS_SANDBOX = SDKConst.TEST_MODE; //false 正式环境下请使用false
    }

    public static class Share {
        /**
         * ShareManager.share has cases only for values 1 to 5; every other value falls to its
         * empty default.
         */
        public static final int WECHAT_SESSION = 1;
        public static final int WECHAT_TIMELINE = 2;
        public static final int WECHAT_FAVORITE = 3;
        public static final int QQ_SESSION = 4;
        public static final int WEIBO = 5;
        public static final int FACEBOOK = 6;
        public static final int TWITTER = 7;
    }

    public static class Login {
        public static final int CHANNEL_WECHAT = 1;
        public static final int CHANNEL_QQ = 2;
        public static final int CHANNEL_WEIBO = 3;
        public static final int CHANNEL_DOUYIN = 4;
        public static final int CHANNEL_ALIPAY = 5;
        public static final int CHANNEL_APPLE = 6;
        public static final int CHANNEL_GOOGLE = 7;
        public static final int CHANNEL_FACEBOOK = 8;
        public static final int CHANNEL_MOBILE = 9;
    }
}
