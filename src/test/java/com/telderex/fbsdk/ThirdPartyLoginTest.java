/*
 * Drives api.login for the WeChat, QQ, Weibo, Douyin and one-click number channels, and checks
 * which login events each answer produces. It also checks what isInstalled and isSupportAuth
 * report. Every answer goes back by the path it takes on a device. These are WXEntryActivity
 * launched with extras, the vendor's result returned to FBBlankActivity, an Intent handed to
 * DouyinManager.onHandleIntent, or the ACTION_TOKEN_RESULT broadcast that PhoneNumberAuthHelper's
 * getLoginToken listens for. Events are compared as one ordered list, so a missing or extra event
 * shifts every later one.
 */
package com.telderex.fbsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.telderex.fbsdk.channels.DouyinManager;
import com.telderex.fbsdk.ui.FBBlankActivity;
import com.telderex.fbsdk.wxapi.WXEntryActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ThirdPartyLoginTest extends SdkHarness {

    /** login(channel) opens FBBlankActivity, which starts the vendor's app; its result comes back. */
    private void blankActivityLogin(int channel, int resultCode, Intent data) {
        api.login(channel);
        // The login is a plain startActivity to FBBlankActivity; building that activity from the
        // captured intent runs its setup, which must start the vendor's app for a result.
        Intent blank = shadowOf(activity).getNextStartedActivity();
        assertEquals(FBBlankActivity.class.getName(), blank.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(FBBlankActivity.class, blank).setup().get();
        // The vendor's answer is handed back as the result of that request. The host must then
        // finish, or the next round would find it still open.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, resultCode, data);
        assertTrue(host.isFinishing());
    }

    @Test
    public void wechatLoginEndsThroughEntryActivity() throws Exception {
        api.registerChannel(1, "wx-app", "wx-secret");
        // The first login runs before com.tencent.mm is installed and must fail with
        // AuthSendError. The second login waits for WXEntryActivity.
        api.login(1);
        install("com.tencent.mm");
        api.login(1);
        // With command auth, errCode 0 reports the code extra ("wx-code") as the success value,
        // and errCode -2 gives UserCancel.
        Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("command", "auth").putExtra("errCode", 0).putExtra("code", "wx-code")).setup();
        api.login(1);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("command", "auth").putExtra("errCode", -2)).setup();
        assertEquals(Arrays.asList("onLoginFailure:AuthSendError", "onLoginSuccess:wx-code", "onLoginFailure:UserCancel"), awaitEvents(3));
    }

    @Test
    public void qqLoginEndsThroughBlankActivityResult() throws Exception {
        api.registerChannel(2, "qq-app", "com.telderex.fbsdk.fileprovider");
        // Only a response carrying access_token succeeds, with the token as value. A response with
        // just openid fails with the fixed Chinese message. RESULT_CANCELED with no data gives
        // UserCancel, and an int error_code is reported as its number.
        String full = "{\"openid\":\"o1\",\"access_token\":\"qq-token\",\"expires_in\":\"7776000\"}";
        blankActivityLogin(2, Activity.RESULT_OK, new Intent().putExtra("response", full));
        blankActivityLogin(2, Activity.RESULT_OK, new Intent().putExtra("response", "{\"openid\":\"o1\"}"));
        blankActivityLogin(2, Activity.RESULT_CANCELED, null);
        blankActivityLogin(2, Activity.RESULT_OK, new Intent().putExtra("error_code", -6));
        assertEquals(Arrays.asList("onLoginSuccess:qq-token", "onLoginFailure:登录失败", "onLoginFailure:UserCancel",
                "onLoginFailure:-6"), awaitEvents(4));
        // FBBlankActivity started without a login's intent must still finish by itself.
        assertTrue(Robolectric.buildActivity(FBBlankActivity.class).setup().get().isFinishing());
    }

    @Test
    public void weiboLoginEndsThroughBlankActivityResult() throws Exception {
        api.registerChannel(3, "wb-key", "https://redirect.example/");
        blankActivityLogin(3, Activity.RESULT_OK, new Intent().putExtra("access_token", "wb-token"));
        blankActivityLogin(3, Activity.RESULT_CANCELED, null);
        // Here error_code is a string extra, and "21330" is passed through unchanged as the
        // failure value.
        blankActivityLogin(3, Activity.RESULT_OK, new Intent().putExtra("error_code", "21330"));
        assertEquals(Arrays.asList("onLoginSuccess:wb-token", "onLoginFailure:UserCancel", "onLoginFailure:21330"), awaitEvents(3));
    }

    @Test
    public void douyinLoginEndsThroughHostCallbackIntent() throws Exception {
        api.registerChannel(4, "dy-key", null);
        // Douyin must be installed first: authorize returns false and starts nothing while
        // com.ss.android.ugc.aweme is missing.
        install("com.ss.android.ugc.aweme");
        api.login(4);
        assertEquals("user_info", shadowOf(activity).getNextStartedActivity().getStringExtra("scope"));
        // errCode 0 reports authCode. -2 gives UserCanel as written, and -1 gives failure. An
        // Intent with no errCode reaches onErrorIntent and also gives failure.
        DouyinManager.getInstance().onHandleIntent(new Intent().putExtra("errCode", 0).putExtra("authCode", "dy-code"));
        api.login(4);
        DouyinManager.getInstance().onHandleIntent(new Intent().putExtra("errCode", -2));
        api.login(4);
        DouyinManager.getInstance().onHandleIntent(new Intent().putExtra("errCode", -1));
        api.login(4);
        DouyinManager.getInstance().onHandleIntent(new Intent().putExtra("unreadable", true));
        assertEquals(Arrays.asList("onLoginSuccess:dy-code", "onLoginFailure:UserCanel", "onLoginFailure:failure",
                "onLoginFailure:failure"), awaitEvents(4));
    }

    /**
     * Plays the auth page's answer by sending the broadcast that getLoginToken registered a
     * receiver for.
     */
    private void mobileAnswer(String code, String token) {
        activity.sendBroadcast(new Intent(PhoneNumberAuthHelper.ACTION_TOKEN_RESULT).putExtra("code", code).putExtra("token", token));
    }

    @Test
    public void mobileLoginEndsThroughTokenListener() throws Exception {
        api.registerChannel(9, "sdk-info", null);
        api.login(9);
        // Login first shows a loading dialog; the success event must have arrived before its
        // closing is checked.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        mobileAnswer("600000", "mobile-token");
        awaitEvents(1);
        assertFalse(loading.isShowing());
        // A 600000 success stores isAgreePolicy true in the "base" preferences, and from then on
        // isSupportAuth(9) is true.
        assertTrue(activity.getSharedPreferences("base", Context.MODE_PRIVATE).getBoolean("isAgreePolicy", false));
        assertTrue(api.isSupportAuth(9));
        api.login(9);
        // 700000 is expected as UserCanel and 600011 as failure. After that failure,
        // isSupportAuth(9) turns false again.
        mobileAnswer("700000", null);
        awaitEvents(2);
        api.login(9);
        mobileAnswer("600011", null);
        assertEquals(Arrays.asList("onLoginSuccess:mobile-token", "onLoginFailure:UserCanel", "onLoginFailure:failure"), awaitEvents(3));
        assertFalse(api.isSupportAuth(9));
    }

    @Test
    public void mobileCancelAfterThePageOpensLeavesThePolicyUnagreed() throws Exception {
        api.registerChannel(9, "sdk-info", null);
        api.login(9);
        // 600001 means the page opened; its receiver keeps listening, so 700000 is the only login
        // event. A cancel leaves isAgreePolicy false.
        mobileAnswer("600001", null);
        mobileAnswer("700000", null);
        assertEquals("onLoginFailure:UserCanel", awaitEvents(1).get(0));
        assertFalse(activity.getSharedPreferences("base", Context.MODE_PRIVATE).getBoolean("isAgreePolicy", false));
    }

    @Test
    public void installedAndAuthSupportFollowTheDevice() {
        api.registerChannel(1, "wx-app", "s");
        api.registerChannel(2, "qq-app", "a");
        api.registerChannel(4, "dy-key", null);
        // Nothing is installed yet, so every check is false, isSupportAuth(4) included; channel 3
        // is asked without being registered.
        boolean[] before = { api.isInstalled(1), api.isInstalled(2), api.isInstalled(3), api.isInstalled(4), api.isSupportAuth(4) };
        assertArrayEquals(new boolean[5], before);
        for (String p : new String[] { "com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo", "com.ss.android.ugc.aweme" }) {
            install(p);
        }
        boolean[] after = { api.isInstalled(1), api.isInstalled(2), api.isInstalled(3), api.isInstalled(4), api.isSupportAuth(4) };
        assertArrayEquals(new boolean[] { true, true, true, true, true }, after);
        // Channels 5 and 9 count as installed with no package, channel 6 does not.
        // isSupportAuth(1) stays false even with com.tencent.mm installed.
        assertTrue(api.isInstalled(5) && api.isInstalled(9));
        assertFalse(api.isInstalled(6) || api.isSupportAuth(1));
    }
}
