// Stand-in for NIM UIKit (com.netease.nim.uikit.api.NimUIKit): no IM host; user look-ups go to the provider set here (default: no such user).
package com.netease.nim.uikit.api;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class NimUIKit {
    private static IUserInfoProvider<NimUserInfo> userInfoProvider = (account, callback) -> callback.onResult(true, null, 200);

    public static IUserInfoProvider<NimUserInfo> getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setUserInfoProvider(IUserInfoProvider<NimUserInfo> provider) {
        userInfoProvider = provider;
    }

    /** Opens the one-to-one chat with account (a plain screen: no IM is reached). */
    public static void startP2PSession(Context context, String account) {
        context.startActivity(new Intent(context, P2PSessionActivity.class).putExtra("account", account));
    }
}
