/*
 * Converts between dp and pixels using the display density, and reads the default display's size
 * in pixels from the WindowManager.
 */
package com.telderex.fbsdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
     * 0.5, giving 28. If reading the density throws, the dp value is truncated as though the
     * density were 1.
     */
    public static int dp2px(Context c, float dpValue) {
        try {
            final float scale = c.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            return (int) dpValue;
        }
    }

    /**
     * 获取屏幕高度像素
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // If there is no WindowManager, the new DisplayMetrics keeps its default fields and the
        // method returns 0.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度像素
     */
    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * 像素转换成dp
     */
    public static int px2dp(Context c, float pxValue) {
        try {
            final float scale = c.getResources().getDisplayMetrics().density;
            // Same rounding in reverse: 28 px at density 2.75 is about 10.18 + 0.5, giving 10.
            return (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            return (int) pxValue;
        }
    }

}
