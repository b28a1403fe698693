/*
 * Stand-in for the one-click number sign-in SDK (sign-in service, not rebuilt): the settings of
 * the vendor's auth page. That page is the vendor's own UI and is not drawn here, so the builder
 * takes each setting and keeps none.
 */
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {

    public static class Builder {
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setLightColor(boolean light) { return this; }
        public Builder setStatusBarHidden(boolean hidden) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setScreenOrientation(int orientation) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setPrivacyAlertIsNeedShow(boolean show) { return this; }
        public Builder setPrivacyAlertWidth(int dp) { return this; }
        public Builder setPrivacyAlertHeight(int dp) { return this; }
        public Builder setPrivacyAlertTitleOffsetY(int dp) { return this; }
        public Builder setPrivacyAlertContentTextSize(int sp) { return this; }
        public Builder setPrivacyAlertContentHorizontalMargin(int dp) { return this; }
        public Builder setPrivacyAlertContentAlignment(int gravity) { return this; }
        public Builder setPrivacyAlertContentVerticalMargin(int dp) { return this; }
        public Builder setPrivacyAlertBtnWidth(int dp) { return this; }
        public Builder setPrivacyAlertBtnHeigth(int dp) { return this; }
        public Builder setSloganText(String text) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganOffsetY(int dp) { return this; }
        public Builder setSloganTextSizeDp(int dp) { return this; }
        public Builder setNumberSizeDp(int dp) { return this; }
        public Builder setNumFieldOffsetY(int dp) { return this; }
        public Builder setLogBtnOffsetY(int dp) { return this; }
        public Builder setLogBtnHeight(int dp) { return this; }
        public Builder setSwitchOffsetY(int dp) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int dp) { return this; }
        public Builder setLogBtnWidth(int dp) { return this; }

        /**
         * The config returned carries none of the settings, while the vendor's config takes them
         * to its auth page.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
