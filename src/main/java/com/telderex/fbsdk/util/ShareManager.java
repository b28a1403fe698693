/*
 * Builds share entities and sends each share to the channel manager picked by an SDKConst.Share
 * code. The factory methods set type 0 for an image share with a path, or type 1 for text. share
 * stamps the app's name on the entity and passes the caller's listener straight to the chosen
 * channel manager. Two static helpers turn a bitmap into PNG bytes and read the app's label.
 */
package com.telderex.fbsdk.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import com.telderex.fbsdk.FbSdkListener;
import com.telderex.fbsdk.channels.QQManager;
import com.telderex.fbsdk.channels.WechatManager;
import com.telderex.fbsdk.channels.WeiboManager;

import java.io.ByteArrayOutputStream;

public class ShareManager {
    private FbSdkListener shareHandle;

    private ShareManager() {

    }

    /**
     * The whole bitmap is compressed into memory as PNG, which is lossless, so the byte count
     * grows with the bitmap's size.
     */
    public static byte[] BitmapToArray(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static String getApplicationName(Activity activity) {
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is not a string resource, so the method falls back to
        // the manifest's literal nonLocalizedLabel.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : activity.getString(stringId);
    }

    public static ShareManager getInstance() {
        return SingletonClassInstance.instance;
    }

    public ShareEntity createImgEntity(String title, String description, String path) {
        ShareEntity entity = new ShareEntity();
        entity.setTitle(title);
        entity.setDesc(description);
        entity.setPath(path);
        entity.setType(0);
        return entity;
    }

    /**
     * No path is set, so for Weibo the entity carries only text, since the image is added only
     * when a path exists.
     */
    public ShareEntity createTextEntity(String title, String description, String blank) {
        ShareEntity entity = new ShareEntity();
        entity.setTitle(title);
        entity.setDesc(description);
        entity.setType(1);
        return entity;
    }

    public void share(ShareEntity entity, Activity activity, int channel, FbSdkListener listener) {
        // Changes the caller's entity in place before dispatch, so every channel sees the app
        // name.
        entity.setAppName(ShareManager.getApplicationName(activity));
        shareHandle = listener;
        switch (channel) {
            case SDKConst.Share.WECHAT_SESSION:
            case SDKConst.Share.WECHAT_TIMELINE:
            case SDKConst.Share.WECHAT_FAVORITE:
                // All three WeChat codes go to the same manager, with the code passed along to
                // choose the target. For example, 2 reaches WechatManager with channel 2.
                WechatManager.getInstance().share(entity, channel, listener);
                break;
            case SDKConst.Share.QQ_SESSION:
                QQManager.getInstance().share(activity, entity, listener);
                break;
            case SDKConst.Share.WEIBO:
                WeiboManager.getInstance().share(activity, entity, listener);
                break;
            // Codes 6, 7 and any unknown value reach no manager, so the listener is never called.
            default:
                break;
        }
    }

    private static class SingletonClassInstance {
        private static final ShareManager instance = new ShareManager();
    }
}
