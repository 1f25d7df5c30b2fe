package com.netease.LSMediaCapture.util.sys;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }
}
