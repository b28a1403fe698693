/*
 * Plain holder for a share's content, with a getter and setter per field. The exception is
 * webPageUrl, which has no setter and stays null unless filled from outside. The two bitmap
 * methods decode the file at path again on every call; nothing is cached.
 */
package com.telderex.fbsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * What a share carries. Type 0 is an image at path, 1 is text in desc, 2 is a web page.
 */
public class ShareEntity {
    private String title;
    private String desc;
    private String path;
    private int type;
    private String appName;
    private String webPageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    /**
     * The image at path, or null when it can't be decoded.
     */
    public Bitmap getBitmap() {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The image scaled to SDKConst.THUMB_SIZE square, for WeChat's thumbData.
     */
    public Bitmap getThumbBitmap() {
        // Scales to a square, ignoring the aspect ratio, with filtering on for smoother pixels.
        // When path can't be decoded, getBitmap gives null and createScaledBitmap throws.
        return Bitmap.createScaledBitmap(getBitmap(), SDKConst.THUMB_SIZE, SDKConst.THUMB_SIZE, true);
    }
}
