/*
 * Shows a short toast through LibApp's application context, so LibApp.init must run before any
 * call.
 */
package com.sysarel.library.utils;

import android.widget.Toast;

import com.sysarel.library.LibApp;

public class ToastUtils {
    public static void showShort(CharSequence text) {
        Toast.makeText(LibApp.getIns().getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
