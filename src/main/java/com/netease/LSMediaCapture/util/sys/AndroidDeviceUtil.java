package com.netease.LSMediaCapture.util.sys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public final class AndroidDeviceUtil {
    private final Context context;

    public AndroidDeviceUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * "wifi", "mobile" and so on, or "none" without a connection; never null.
     */
    public String getNetWorkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return String.valueOf(info.getTypeName()).toLowerCase();
    }

    /**
     * A new id on every call.
     */
    public String getSessionID() {
        return UUID.randomUUID().toString();
    }

    public String getOperators() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public String getDeviceID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
