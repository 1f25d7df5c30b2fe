/*
 * Ends the local session. It deletes the stored token, IM token, account identifiers, image
 * entries, amounts, history lists and timers held in PreferenceCache, and sets the finger and
 * gesture flags to false. It then starts the login screen with an implicit intent from the
 * application context. Both methods clear the same entries in the same order; only LoginOut also
 * shows a toast saying the account is invalid and the user must log in again.
 */
package com.sysarel.library.utils;

import android.content.Intent;

import com.sysarel.library.LibApp;

public class LoginOutUtil {
    /**
     * All entries are cleared before startActivity, so the login screen opens on an already
     * emptied cache. The toast is shown after the launch.
     */
    public static void LoginOut() {
        try {
            Intent intent = new Intent("com.sysarel.zjdsp.ui.activity.LoginActivity");
            // CLEAR_TOP drops activities above an existing login instance. NEW_TASK is required
            // because the activity is started from the application context rather than from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PreferenceCache.deleteToken();
            PreferenceCache.deleteImToken();
            PreferenceCache.deleteShopId();
            // These two flags are written as false rather than deleted, so later reads get an
            // explicit off value.
            PreferenceCache.putFingerFlg(false);
            PreferenceCache.putGestureFlag(false);
            PreferenceCache.deleteAvatarUrl();
            PreferenceCache.deleteUseMoney();
            PreferenceCache.deleteAuthFlag();
            PreferenceCache.deleteCustomerID();
            PreferenceCache.deleteAccId();
            PreferenceCache.deleteVodAccId();
            PreferenceCache.deleteShareCode();
            PreferenceCache.deleteShareUrl();
            PreferenceCache.deleteHistoryList();
            PreferenceCache.deleteHistoryBusinessList();
            PreferenceCache.deleteZfbImg();
            PreferenceCache.deleteWxImg();
            PreferenceCache.deleteCollectionAddress();
            PreferenceCache.deleteUsdtNum();
            PreferenceCache.deleteCoinNum();
            PreferenceCache.deleteTaskTimer();
            PreferenceCache.deleteWatchDate();
            LibApp.getIns().getAppContext().startActivity(intent);
            ToastUtils.showShort("账号失效，请重新登录！");
        } catch (Exception e) {
            // If any call throws, the remaining deletes, the launch and the toast are skipped, and
            // the caller gets no signal.
            e.printStackTrace();
        }
    }


    /**
     * Performs the same clearing and launch as LoginOut, but shows no toast.
     */
    public static void Out() {
        try {
            Intent intent = new Intent("com.sysarel.zjdsp.ui.activity.LoginActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PreferenceCache.deleteToken();
            PreferenceCache.deleteImToken();
            PreferenceCache.deleteShopId();
            PreferenceCache.putFingerFlg(false);
            PreferenceCache.putGestureFlag(false);
            PreferenceCache.deleteAvatarUrl();
            PreferenceCache.deleteUseMoney();
            PreferenceCache.deleteAuthFlag();
            PreferenceCache.deleteCustomerID();
            PreferenceCache.deleteAccId();
            PreferenceCache.deleteVodAccId();
            PreferenceCache.deleteShareCode();
            PreferenceCache.deleteShareUrl();
            PreferenceCache.deleteHistoryList();
            PreferenceCache.deleteHistoryBusinessList();
            PreferenceCache.deleteZfbImg();
            PreferenceCache.deleteWxImg();
            PreferenceCache.deleteCollectionAddress();
            PreferenceCache.deleteUsdtNum();
            PreferenceCache.deleteCoinNum();
            PreferenceCache.deleteTaskTimer();
            PreferenceCache.deleteWatchDate();
            LibApp.getIns().getAppContext().startActivity(intent);
        } catch (Exception e) {
            // If any step throws, the steps after it are skipped and the error is only printed.
            e.printStackTrace();
        }
    }



}
