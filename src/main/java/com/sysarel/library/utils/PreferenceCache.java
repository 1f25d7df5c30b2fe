/*
 * Reads and writes the logged-in user's session values as single entries in one private
 * SharedPreferences file, reached through LibApp's application context. Each value has a getter,
 * setter or remover, or some of the three, that all go through the small get, put and delete
 * helpers, so each access opens the same "preference_cache" file. LibApp.init must have run before
 * the first call. Writes use apply, so they are visible to later reads at once while the disk
 * write finishes in the background.
 */
package com.sysarel.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysarel.library.LibApp;

/**
 * The user's cached session and settings, one key per value. Getters of the token, phone and
 * shop id give "" when nothing is stored, the others null (numbers 0, flags false).
 */
public class PreferenceCache {
    /**
     * Each constant is the key under which its value is stored; renaming one makes values saved
     * under the old key unreadable through this class.
     */
    private static final String TOKEN = "token";
    private static final String IM_TOKEN = "imToken";
    private static final String VOD_ACC_ID = "vodAccId";
    private static final String ACC_ID = "accId";
    private static final String CUSTOMER_ID = "customerId";
    private static final String ACCOUNT = "account";
    private static final String PHONE = "phone";
    private static final String SHOP_ID = "shopId";
    private static final String USER_NAME = "userName";
    private static final String TRUE_NAME = "trueName";
    private static final String SHARE_CODE = "shareCode";
    private static final String SHARE_URL = "shareUrl";
    private static final String AVATAR_URL = "avatarUrl";
    private static final String AUTH_FLAG = "authFlag";
    private static final String CUR_ADDRESS = "curAddress";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String WATCH_SECONDS = "watchSeconds";
    private static final String WATCH_DATE = "watchDate";
    private static final String FINGER_FLAG = "fingerFlag";
    private static final String GESTURE_FLAG = "gestureFlag";

    /**
     * LibApp's context is fetched on every call, so before LibApp.init has run getAppContext()
     * returns null and this line throws NullPointerException.
     */
    private static SharedPreferences sp() {
        return LibApp.getIns().getAppContext().getSharedPreferences("preference_cache", Context.MODE_PRIVATE);
    }

    /**
     * def comes back when the key is absent; a key that holds a non-string value makes getString
     * throw ClassCastException.
     */
    private static String get(String key, String def) {
        return sp().getString(key, def);
    }

    /**
     * apply updates the in-memory copy before returning and writes to disk later; per
     * SharedPreferences, putting null is the same as removing the key.
     */
    private static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    private static void delete(String key) {
        sp().edit().remove(key).apply();
    }

    /**
     * Defaults to "" rather than null, so callers can test for a missing token with isEmpty.
     */
    public static String getToken() { return get(TOKEN, ""); }
    public static void putToken(String value) { put(TOKEN, value); }
    public static void deleteToken() { delete(TOKEN); }

    public static String getImToken() { return get(IM_TOKEN, null); }
    public static void putImToken(String value) { put(IM_TOKEN, value); }
    public static void deleteImToken() { delete(IM_TOKEN); }

    public static String getVodAccId() { return get(VOD_ACC_ID, null); }
    public static void putVodAccId(String value) { put(VOD_ACC_ID, value); }
    public static void deleteVodAccId() { delete(VOD_ACC_ID); }

    public static String getAccId() { return get(ACC_ID, null); }
    public static void putAccId(String value) { put(ACC_ID, value); }
    public static void deleteAccId() { delete(ACC_ID); }

    public static String getCustomerId() { return get(CUSTOMER_ID, null); }
    /**
     * Writes the same CUSTOMER_ID key that getCustomerId reads, despite the different casing.
     */
    public static void putCustomerID(String value) { put(CUSTOMER_ID, value); }
    public static void deleteCustomerID() { delete(CUSTOMER_ID); }

    /**
     * Account, true name, share URL, latitude and longitude are written here, but this class has
     * no getter for them.
     */
    public static void putAccount(String value) { put(ACCOUNT, value); }

    public static String getPhone() { return get(PHONE, ""); }
    public static void putPhone(String value) { put(PHONE, value); }

    public static String getShopId() { return get(SHOP_ID, ""); }
    public static void putShopId(String value) { put(SHOP_ID, value); }
    public static void deleteShopId() { delete(SHOP_ID); }

    public static String getUserName() { return get(USER_NAME, null); }
    public static void putUserName(String value) { put(USER_NAME, value); }

    public static void putTrueName(String value) { put(TRUE_NAME, value); }

    public static String getShareCode() { return get(SHARE_CODE, null); }
    public static void putShareCode(String value) { put(SHARE_CODE, value); }
    public static void deleteShareCode() { delete(SHARE_CODE); }

    public static void putShareUrl(String value) { put(SHARE_URL, value); }
    public static void deleteShareUrl() { delete(SHARE_URL); }

    public static String getAvatarUrl() { return get(AVATAR_URL, null); }
    public static void putAvatarUrl(String value) { put(AVATAR_URL, value); }
    public static void deleteAvatarUrl() { delete(AVATAR_URL); }

    /**
     * Stored with putBoolean; this class reads the flag back nowhere, and deleteAuthFlag removes
     * the key.
     */
    public static void putAuthFlag(boolean value) { sp().edit().putBoolean(AUTH_FLAG, value).apply(); }
    public static void deleteAuthFlag() { delete(AUTH_FLAG); }

    public static String getCurAddress() { return get(CUR_ADDRESS, null); }
    public static void putCurAddress(String value) { put(CUR_ADDRESS, value); }
    public static void putLatitude(String value) { put(LATITUDE, value); }
    public static void putLongitude(String value) { put(LONGITUDE, value); }

    /**
     * Returns 0 when nothing is stored; the value must have been written with putInt, or getInt
     * throws ClassCastException.
     */
    public static int getWatchSeconds() { return sp().getInt(WATCH_SECONDS, 0); }
    public static void putWatchSeconds(int value) { sp().edit().putInt(WATCH_SECONDS, value).apply(); }
    /**
     * Clears the watch-seconds counter, so the next getWatchSeconds gives 0.
     */
    public static void deleteTaskTimer() { delete(WATCH_SECONDS); }

    public static String getWatchDate() { return get(WATCH_DATE, null); }
    public static void putWatchDate(String value) { put(WATCH_DATE, value); }
    public static void deleteWatchDate() { delete(WATCH_DATE); }

    /**
     * Writes the FINGER_FLAG key; this class has no reader for it or for the gesture flag.
     */
    public static void putFingerFlg(boolean value) { sp().edit().putBoolean(FINGER_FLAG, value).apply(); }
    public static void putGestureFlag(boolean value) { sp().edit().putBoolean(GESTURE_FLAG, value).apply(); }

    /**
     * These keys are string literals with no constant or setter in this class, so each must match
     * exactly the key used when it was written.
     */
    public static void deleteUseMoney() { delete("useMoney"); }
    public static void deleteHistoryList() { delete("historyList"); }
    public static void deleteHistoryBusinessList() { delete("historyBusinessList"); }
    public static void deleteZfbImg() { delete("zfbImg"); }
    public static void deleteWxImg() { delete("wxImg"); }
    public static void deleteCollectionAddress() { delete("collectionAddress"); }
    public static void deleteUsdtNum() { delete("usdtNum"); }
    public static void deleteCoinNum() { delete("coinNum"); }
}
