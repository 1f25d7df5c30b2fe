// Stand-in for NIM UIKit (com.netease.nim.uikit.api.model.user.IUserInfoProvider).
package com.netease.nim.uikit.api.model.user;

import com.netease.nim.uikit.api.model.SimpleCallback;

/**
 * Declares only the asynchronous look-up, unlike UIKit's interface, which also has synchronous
 * getUserInfo methods.
 */
public interface IUserInfoProvider<T> {
    void getUserInfoAsync(String account, SimpleCallback<T> callback);
}
