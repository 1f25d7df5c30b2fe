package com.sysarel.library.utils;

import android.content.Context;
import android.content.Intent;

import com.sysarel.library.LibApp;

/**
 * Starts screens from the application context, so every start runs in a new task.
 */
public class IntentUtils {
    public static void startActivity(Class<?> cls) {
        startActivity(new Intent(LibApp.getIns().getAppContext(), cls));
    }

    public static void startActivity(Intent intent) {
        Context context = LibApp.getIns().getAppContext();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
