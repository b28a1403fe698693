/*
 * Drives one-tap phone-number login through the gateway auth SDK as a singleton. registerApp
 * records the activity and the SDK info string. The first auth call builds the token listener and
 * helper via sdkInit. Each auth then rebuilds the auth page layout from the current screen size
 * and orientation, and requests a login token while a spinner dialog shows. Token callbacks
 * dismiss the spinner, store policy agreement on success, and funnel into onAuthResp, which
 * notifies the stored listener once and clears it. Any failed result clears isAvailable, and
 * nothing shown sets it back, so isSupportAuth then reports false.
 */
package com.telderex.fbsdk.channels;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.widget.Toast;

import com.telderex.fbsdk.FbSdkListener;
import com.telderex.fbsdk.util.AppUtils;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class MobileManager {

    public int mScreenHeightDp;
    public int mScreenWidthDp;

    public String mAppId;
    /**
     * Static because updateScreenSize reads it through the class; it holds the object passed to
     * registerApp, which must be an Activity for the rotation lookup cast to work.
     */
    private static Context mContext;
    private FbSdkListener mLoginHandler;
    /**
     * Stays null until sdkInit runs; auth checks it to decide whether the helper still has to be
     * created.
     */
    private TokenResultListener mTokenResultListener = null;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    private int mUIType;
    private ProgressDialog mProgressDialog;
    /**
     * Starts true; it is set false after any failed token result or failed parse of one.
     */
    private boolean isAvailable = true;

    private String buildState(String str) {
        if (str == null)
            return String.valueOf(System.currentTimeMillis());

        return str + System.currentTimeMillis();
    }

    MobileManager(){}

    private static class SingletonClassInstance {
        private static final MobileManager instance = new MobileManager();
    }

    public static MobileManager getInstance() {
        return SingletonClassInstance.instance;
    }

    /**
     * 本机号码校验
     * @return 校验结果
     */
    public static String verifyNumber(String uCropToken, String maskNumber) {
        try {
            Log.d("fbsdk", "进行本机号码校验：phoneNumber: " + maskNumber);
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "本机号码校验成功";
    }

    public boolean isSupportAuth() {
        return isAvailable;
    }

    public boolean isSupportShare() {
        return false;
    }

    public boolean isInstalled(Activity activity) {
        return true;
    }

    public void registerApp(Activity context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    /**
     * Clears earlier custom XML and view configs so only the builder settings below apply, then
     * sizes elements relative to the screen's dp values.
     */
    private void configAuthPage() {
        // 删除授权页所有自定义配置
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();

        int authPageOrien = updateScreenSize();
        // Leaves 40 dp of margin, so a 360 dp wide portrait screen gives a 320 dp privacy alert.
        int logBtnWidth = mScreenWidthDp - 40;

        // Splits the height minus 50 dp into ten bands used as vertical offsets; for example, 690
        // dp gives h10 = 64 and a slogan offset of 76, since 64 * 1.2 = 76.8 is truncated.
        int h10 = (mScreenHeightDp - 50)/10;
        int sloganOffsetY = (int) (h10*1.2);

        // The privacy box starts checked only if an earlier successful login stored the agreement
        // flag in the "base" preferences.
        boolean isAgree = mContext.getSharedPreferences("base", Context.MODE_PRIVATE).getBoolean("isAgreePolicy", false);
        // Portrait uses a full-width alert and leaves the login button and switch positions to the
        // SDK defaults.
        if(authPageOrien == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setPrivacyState(isAgree)
                    .setLightColor(true)
                    .setStatusBarHidden(true)
                    .setNavHidden(true)
                    .setScreenOrientation(authPageOrien)
                    .setAppPrivacyOne("示例隐私协议", "https://www.studio.example/system/privacy")
                    // 以下设置协议详情弹窗布局
                    .setPrivacyAlertIsNeedShow(true) // 弹窗是否需要展示
                    .setPrivacyAlertWidth(logBtnWidth) // 弹窗的宽度，单位：dp
                    .setPrivacyAlertHeight(170) // 弹窗的高度，单位：dp
                    .setPrivacyAlertTitleOffsetY(15) // 弹窗标题栏相对于协议弹窗顶部的 Y 偏移量，单位：dp
                    .setPrivacyAlertContentTextSize(15) // 弹窗协议内容文字大小，单位：sp
                    .setPrivacyAlertContentHorizontalMargin(30) // 弹窗协议内容文字距离弹窗左右边缘的距离，单位：dp
                    .setPrivacyAlertContentAlignment(Gravity.CENTER) // 协议弹窗中文字居中对齐
                    .setPrivacyAlertContentVerticalMargin(10) // 弹窗协议内容文字的垂直内间距，单位：dp
                    .setPrivacyAlertBtnWidth(mScreenWidthDp-90) // 弹窗按钮宽度
                    .setPrivacyAlertBtnHeigth(41) // 弹窗按钮高度，单位：dp
                    .setSloganText("登录示例账号")
                    .setSloganTextColor(Color.BLACK)
                    .setSloganOffsetY(sloganOffsetY)
                    .setSloganTextSizeDp(20)
                    .setNumberSizeDp(35)
                    .setNumFieldOffsetY(h10*2)
                    .create());
        } else {
            // In landscape the alert is half of logBtnWidth and its button 50 dp narrower than
            // that. The login button is fixed at 339 dp and centred, so a 780 dp wide screen gives
            // (780 - 339) / 2 = 220 dp on each side. The number field, button and switch sit 3, 5
            // and 7 bands down.
            mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setPrivacyState(isAgree)
                    .setLightColor(true)
                    .setStatusBarHidden(true)
                    .setNavHidden(true)
                    .setScreenOrientation(authPageOrien)
                    .setAppPrivacyOne("示例隐私协议", "https://www.studio.example/system/privacy")
                    // 以下设置协议详情弹窗布局
                    .setPrivacyAlertIsNeedShow(true) // 弹窗是否需要展示
                    .setPrivacyAlertWidth(logBtnWidth/2) // 弹窗的宽度，单位：dp
                    .setPrivacyAlertHeight(170) // 弹窗的高度，单位：dp
                    .setPrivacyAlertTitleOffsetY(15) // 弹窗标题栏相对于协议弹窗顶部的 Y 偏移量，单位：dp
                    .setPrivacyAlertContentTextSize(15) // 弹窗协议内容文字大小，单位：sp
                    .setPrivacyAlertContentHorizontalMargin(30) // 弹窗协议内容文字距离弹窗左右边缘的距离，单位：dp
                    .setPrivacyAlertContentAlignment(Gravity.CENTER) // 协议弹窗中文字居中对齐
                    .setPrivacyAlertContentVerticalMargin(10) // 弹窗协议内容文字的垂直内间距，单位：dp
                    .setPrivacyAlertBtnWidth(logBtnWidth/2-50) // 弹窗按钮宽度
                    .setPrivacyAlertBtnHeigth(41) // 弹窗按钮高度，单位：dp
                    .setSloganText("登录示例账号")
                    .setSloganTextColor(Color.BLACK)
                    .setSloganOffsetY(sloganOffsetY)
                    .setSloganTextSizeDp(20)
                    .setNumberSizeDp(35)
                    .setNumFieldOffsetY(h10*3)
                    .setLogBtnOffsetY(h10*5)
                    .setLogBtnHeight(sloganOffsetY)
                    .setSwitchOffsetY(h10*7)
                    .setLogBtnMarginLeftAndRight((mScreenWidthDp - 339)/2)
                    .setLogBtnWidth(339)
                    .create());
        }
    }

    /**
     * 更新屏幕宽高，并返回授权页方向
     */
    protected int updateScreenSize() {
        // Converts pixel sizes to dp with AppUtils and keeps them in the public fields that
        // configAuthPage's layout math reads.
        mScreenHeightDp = AppUtils.px2dp(mContext,AppUtils.getPhoneHeightPixels(mContext));
        mScreenWidthDp = AppUtils.px2dp(mContext,AppUtils.getPhoneWidthPixels(mContext));
        // 根据手机方向判断是竖屏还是横屏
        int rotation = ((Activity)MobileManager.mContext).getWindowManager().getDefaultDisplay().getRotation();
        // A rotation of 90 or 270 degrees means the display is sideways, so the page is locked to
        // sensor landscape; 0 and 180 give sensor portrait.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // Surface.ROTATION_90 =1 横屏  ; Surface.ROTATION_270 =3  反向横屏
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
    }

    public void auth(FbSdkListener listener) {
        // Creates the helper lazily on the first auth, passing the app id from registerApp as the
        // SDK info. registerApp must already have run, because sdkInit reads mContext.
        if(mTokenResultListener == null)
            sdkInit(mAppId);

        mLoginHandler = listener;

        // The page config is applied before the token request so the page opens with the current
        // layout.
        configAuthPage();
        mPhoneNumberAuthHelper.setAuthPageUseDayLight(true);
        mPhoneNumberAuthHelper.closeAuthPageReturnBack(true);

        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);

        // Waits up to 5000 ms, passed to the SDK as its timeout.
        getLoginToken(5000);
    }

    public void getLoginToken(int timeOut) {
        mPhoneNumberAuthHelper.getLoginToken(mContext, timeOut);
        // The spinner shows after the request is made; both token callbacks dismiss it.
        showLoadingDialog("正在唤起授权页");
    }

    public void onAuthResp(int errCode, String token) {
        // Code 0 is success. 700000 and 700001 arrive from onTokenFailed for a user cancel or
        // switch and are reported as "UserCanel"; any other code is "failure". Both failure
        // branches clear isAvailable.
        if (errCode == 0) {
            // 授权成功
            mLoginHandler.onLoginSuccess(token);
        } else {
            // 用户取消或切换其他登录方式
            if(errCode == 700000 || errCode == 700001) {
                isAvailable = false;
                mLoginHandler.onLoginFailure("UserCanel");
            } else {
                // 授权失败，也可以根据需求来进行细化
                isAvailable = false;
                mLoginHandler.onLoginFailure("failure");
            }
        }
        mLoginHandler = null;
    }

    public void sdkInit(String sdkInfo) {
        // The helper invokes this listener for both the page-opened event and the final token, so
        // each callback first dismisses both loading indicators.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                hideLoadingDialog();
                mPhoneNumberAuthHelper.hideLoginLoading();

                try {
                    // Code 600001 only signals that the page opened, so nothing is reported;
                    // 600000 carries the login token.
                    TokenRet ret = TokenRet.fromJson(s);
                    // 600001：授权页唤起成功，无需处理
                    if("600001".equals(ret.getCode())) { }
                    else if("600000".equals(ret.getCode())) {
                        // Stores agreement so the next configAuthPage starts with the privacy box
                        // checked.
                        SharedPreferences base = mContext.getSharedPreferences("base", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = base.edit();
                        editor.putBoolean("isAgreePolicy", true);
                        editor.commit();
                        // Closes the login page before the token is handed to the listener.
                        mPhoneNumberAuthHelper.quitLoginPage();
                        onAuthResp(0, ret.getToken());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                hideLoadingDialog();
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet ret = TokenRet.fromJson(s);
                    // Cancel and switch codes skip the toast and the availability change here, but
                    // onAuthResp still clears isAvailable for them.
                    if("700000".equals(ret.getCode()) || "700001".equals(ret.getCode())) {
                        // 用户取消授权或切换其他登录方式
                    } else {
                        isAvailable = false;
                        Log.e("fbsdk", "获取token失败：" + s);
                        Toast.makeText(mContext, "一键登录失败切换到其他登录方式", Toast.LENGTH_SHORT).show();
                    }

                    // Passes the SDK's numeric code as errCode. A non-numeric code throws inside
                    // this try, so the catch below runs and the listener is not notified.
                    onAuthResp(Integer.parseInt(ret.getCode()), ret.getToken());
                } catch (Exception e) {
                    isAvailable = false;
                    Log.e("fbsdk", "获取token失败：" + s);
                    e.printStackTrace();
                }
            }
        };
        // Binds the helper to the registered context and this listener; setAuthSDKInfo then hands
        // it the info string.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(mContext, mTokenResultListener);
        mPhoneNumberAuthHelper.setAuthSDKInfo(sdkInfo);
    }

    public void share() {

    }

    public void onShareResp(String errString) {

    }

    public void showLoadingDialog(String message) {
        // A single dialog is reused across calls; it is created on the first show with the
        // registered context.
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void hideLoadingDialog(){
        // Does nothing if no dialog has been shown yet.
        if(mProgressDialog != null)
            mProgressDialog.dismiss();
    }
}
