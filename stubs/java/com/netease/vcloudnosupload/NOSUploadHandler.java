// Stand-in for the NOS upload SDK (com.netease.vcloudnosupload.NOSUploadHandler): the callback types.
package com.netease.vcloudnosupload;

import com.netease.cloud.nos.android.core.CallRet;

public class NOSUploadHandler {
    public interface UploadInitCallback {
        void onSuccess(String nosToken, String bucket, String objectName);

        void onFail(int code, String msg);
    }

    public interface UploadCallback {
        void onUploadContextCreate(String uploadContextId, String uploadContext);

        void onProcess(long current, long total);

        void onSuccess(CallRet ret);

        void onFailure(CallRet ret);

        void onCanceled(CallRet ret);
    }

    public interface VideoQueryCallback {
        class QueryResItem {
        }
    }
}
