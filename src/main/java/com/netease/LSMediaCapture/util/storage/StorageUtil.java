package com.netease.LSMediaCapture.util.storage;

import android.content.Context;

import java.io.File;

public final class StorageUtil {
    private static String root;

    /**
     * A null rootPath uses the app's files directory.
     */
    public static void init(Context context, String rootPath) {
        root = rootPath != null ? rootPath : context.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Returns the directory path for the type, creating it when missing; null before init.
     */
    public static String getDirectoryByDirType(StorageType type) {
        if (root == null) {
            return null;
        }
        File dir = new File(root, type.dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
