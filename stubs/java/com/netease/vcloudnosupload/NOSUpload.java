// Stand-in for the NOS upload SDK (com.netease.vcloudnosupload.NOSUpload): "uploads" by copying the file into filesDir/nos/<bucket>/, answering a new vid.
package com.netease.vcloudnosupload;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.cloud.nos.android.core.CallRet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class NOSUpload {
    private final Context context;
    private AcceleratorConfig acceConfig = new AcceleratorConfig();

    private NOSUpload(Context context) {
        this.context = context;
    }

    public static NOSUpload getInstace(Context context) {
        return new NOSUpload(context);
    }

    /**
     * The config is dropped here, unlike the SDK, which keeps it for its later requests.
     */
    public void setConfig(Config config) {
    }

    public void setAcceConfig(AcceleratorConfig acceConfig) {
        this.acceConfig = acceConfig;
    }

    public void fileUploadInit(String fileName, String userFileName, long typeId, String presetId, String callbackUrl,
                               String description, long watermarkId, String userDefInfo, NOSUploadHandler.UploadInitCallback callback) {
        // Answers at once with random values and the bucket "vod", never calling onFail; the SDK
        // gets these from its server over the network.
        callback.onSuccess(UUID.randomUUID().toString(), "vod", UUID.randomUUID() + "_" + fileName);
    }

    private SharedPreferences contexts() {
        return context.getSharedPreferences("nos_upload_context", Context.MODE_PRIVATE);
    }

    public String getUploadContext(File file) {
        return contexts().getString(file.getAbsolutePath(), null);
    }

    public void setUploadContext(File file, String uploadContext) {
        contexts().edit().putString(file.getAbsolutePath(), uploadContext).apply();
    }

    public UploadExecutor putFileByHttp(final File file, final String uploadContext, final String bucket, final String object,
                                        String nosToken, final NOSUploadHandler.UploadCallback callback) {
        Thread thread = new Thread(() -> {
            File dest = new File(context.getFilesDir(), "nos/" + bucket + "/" + object);
            dest.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(dest)) {
                if (uploadContext == null) callback.onUploadContextCreate(UUID.randomUUID().toString(), UUID.randomUUID().toString());
                long total = file.length();
                long done = 0;
                byte[] chunk = new byte[Math.max(1024, acceConfig.getChunkSize())];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    out.write(chunk, 0, n);
                    done += n;
                    callback.onProcess(done, total);
                }
            } catch (Exception e) {
                callback.onFailure(new CallRet(null));
                return;
            }
            String vid = UUID.randomUUID().toString().replace("-", "");
            // The vid is random and reaches no server, unlike the SDK, whose vid names the
            // uploaded video on the service.
            callback.onSuccess(new CallRet("{\"ret\":{\"vid\":\"" + vid + "\"}}"));
        }, "nos-upload");
        thread.start();
        return new UploadExecutor(thread);
    }

    public static class Config {
        private String appKey;
        private String accid;
        private String token;

        public String getAppKey() { return appKey; }
        public void setAppKey(String appKey) { this.appKey = appKey; }
        public String getAccid() { return accid; }
        public void setAccid(String accid) { this.accid = accid; }
        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
    }

    public static class UploadExecutor {
        private final Thread thread;

        UploadExecutor(Thread thread) {
            this.thread = thread;
        }

        public void join() throws InterruptedException {
            thread.join();
        }
    }
}
