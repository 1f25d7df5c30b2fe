package com.netease.LSMediaCapture;

import android.util.Log;

import com.netease.vcloud.video.AbstractLog;

/**
 * The SDK's logger, writing to logcat; also handed to the video module through AbstractLog.init.
 */
public class lsLogUtil extends AbstractLog {
    private static final lsLogUtil instance = new lsLogUtil();

    public static lsLogUtil instance() {
        return instance;
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
