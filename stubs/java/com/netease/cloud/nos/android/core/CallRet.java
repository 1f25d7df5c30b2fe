// Stand-in for the NOS upload SDK (com.netease.cloud.nos.android.core.CallRet).
package com.netease.cloud.nos.android.core;

public class CallRet {
    private final String callbackRetMsg;

    public CallRet(String callbackRetMsg) {
        this.callbackRetMsg = callbackRetMsg;
    }

    public String getCallbackRetMsg() {
        return callbackRetMsg;
    }
}
