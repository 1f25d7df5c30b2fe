package com.netease.LSMediaCapture;

import android.graphics.Bitmap;

public interface VideoEventListener {
    void onCameraError();

    void onCameraSwitched(boolean isFront);

    void onCameraStarted();

    void onSnapshot(Bitmap bitmap);

    void onFrameProcessResult(int ret);
}
