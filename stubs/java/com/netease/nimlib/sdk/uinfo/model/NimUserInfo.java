// Stand-in for the NIM SDK (com.netease.nimlib.sdk.uinfo.model.NimUserInfo).
package com.netease.nimlib.sdk.uinfo.model;

public interface NimUserInfo {
}
