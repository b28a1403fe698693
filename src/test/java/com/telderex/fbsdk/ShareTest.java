/*
 * Checks how api.shareImage and api.shareText report their outcome on each channel, as events that
 * awaitEvents returns in order as "callback:argument" strings. A real PNG is written before every
 * test, so only the missing-file case lacks an image. Each channel answers the way its app would
 * on a device. WeChat answers through WXEntryActivity launched with extras. QQ and Weibo answer
 * through onActivityResult calls on QQManager or WeiboManager, made with the request the share
 * started.
 */
package com.telderex.fbsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.share.WbShareHandler;
import com.telderex.fbsdk.channels.QQManager;
import com.telderex.fbsdk.channels.WeiboManager;
import com.telderex.fbsdk.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ShareTest extends SdkHarness {
    private String png;

    /**
     * Writes a 64x64 PNG into the activity's cache directory before each test, and keeps its path
     * in png for the share calls.
     */
    @Before
    public void writeImage() throws Exception {
        File file = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        png = file.getPath();
    }

    @Test
    public void missingFileFailsBeforeAnyChannel() throws Exception {
        // The ".gone" suffix names a file that was never written, so FileNotFound must be reported
        // even though no channel was registered.
        api.shareImage(1, png + ".gone", "app", "secret");
        assertEquals("onShareFailure:FileNotFound", awaitEvents(1).get(0));
    }

    @Test
    public void wechatShareWithoutWechatFails() throws Exception {
        // Channel 1 is registered but com.tencent.mm is not installed, so the send itself fails
        // with ShareSendError.
        api.registerChannel(1, "wx-app", "wx-secret");
        api.shareImage(1, png, "app", "secret");
        assertEquals("onShareFailure:ShareSendError", awaitEvents(1).get(0));
    }

    @Test
    public void wechatImageShareEndsThroughEntryActivity() throws Exception {
        api.registerChannel(1, "wx-app", "wx-secret");
        // With the package installed the share is sent, and its outcome arrives only when
        // WXEntryActivity is launched: errCode 0 reports errStr as success, -3 reports errStr as
        // failure.
        install("com.tencent.mm");
        api.shareImage(2, png, "app", "secret");
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0).putExtra("errStr", "ok")).setup();
        api.shareText(3, "hello", "app", "secret");
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", -3).putExtra("errStr", "denied")).setup();
        assertEquals(Arrays.asList("onShareSucceed:ok", "onShareFailure:denied"), awaitEvents(2));
    }

    @Test
    public void qqImageShareEndsThroughHostActivityResult() throws Exception {
        api.registerChannel(2, "qq-app", "com.telderex.fbsdk.fileprovider");
        api.shareImage(4, png, "app", "secret");
        // The QQ share is the first intent the host started for a result, and its request code is
        // needed to answer it.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, sent.intent.getIntExtra("req_type", 0));
        assertEquals("FBSDK", sent.intent.getStringExtra("appName"));
        assertEquals(png, sent.intent.getStringExtra("imageLocalUrl"));
        // A RESULT_OK with a "{}" response, handed to QQManager under the request code that was
        // sent, gives a success with an empty message.
        QQManager.getInstance().onActivityResult(sent.requestCode, Activity.RESULT_OK, new Intent().putExtra("response", "{}"));
        assertEquals("onShareSucceed:", awaitEvents(1).get(0));
        // No result is fed back for this text share, yet a second event arrives: the -6 failure
        // comes from shareText itself.
        api.shareText(4, "hello qq", "app", "secret");
        assertEquals("onShareFailure:-6", awaitEvents(2).get(1));
    }

    @Test
    public void weiboTextShareCarriesTheText() throws Exception {
        api.registerChannel(3, "wb-key", "https://redirect.example/");
        // Statuses 0, 1 and 2 are expected to give success, UserCancel and Failed. Each round
        // shares once, checks the text extra, then answers under REQUEST_SHARE.
        int[] statuses = { 0, 1, 2 };
        for (int status : statuses) {
            api.shareText(5, "hello weibo", "app", "secret");
            Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals("hello weibo", sent.getStringExtra("text"));
            WeiboManager.getInstance().onActivityResult(WbShareHandler.REQUEST_SHARE, Activity.RESULT_OK, new Intent().putExtra("status", status));
        }
        assertEquals(Arrays.asList("onShareSucceed:", "onShareFailure:UserCancel", "onShareFailure:Failed"), awaitEvents(3));
    }
}
