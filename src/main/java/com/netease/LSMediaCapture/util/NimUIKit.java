/*
 * Static holder for the application Context: init stores it, sets up the storage and screen
 * utilities, then looks up the log directory.
 */
package com.netease.LSMediaCapture.util;

import android.content.Context;

import com.netease.LSMediaCapture.util.storage.StorageType;
import com.netease.LSMediaCapture.util.storage.StorageUtil;
import com.netease.LSMediaCapture.util.sys.ScreenUtil;

public final class NimUIKit {

    private static Context context;

    private static String account;


    /**
     * ****************************** 初始化 ******************************
     */
    public static void init(Context context) {
        // The application context outlives any Activity passed in; getContext returns null until
        // init runs.
        NimUIKit.context = context.getApplicationContext();

        StorageUtil.init(context, null);
        ScreenUtil.init(context);
        // init log
        StorageUtil.getDirectoryByDirType(StorageType.TYPE_LOG);
    }

    /**
     * 获取ApplicationContext
     */
    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }
}
