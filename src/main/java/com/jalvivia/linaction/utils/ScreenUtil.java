/*
 * Converts dp and sp to pixels and back, and reads screen size and status bar height from the
 * caller's Context resources.
 */
package com.jalvivia.linaction.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and unit conversion. The dp/sp conversions take no Context and use the system
 * display metrics.
 */
public class ScreenUtil {

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.625 is 26.25, giving
        // 26.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()) + 0.5f);
    }

    public static int px2dp(int px) {
        // Same rounding in reverse: 27 px at density 2.625 is 10.29, giving 10.
        return (int) (px / metrics().density + 0.5f);
    }

    public static int sp2px(int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the system has no such dimension, so 0 is returned.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
