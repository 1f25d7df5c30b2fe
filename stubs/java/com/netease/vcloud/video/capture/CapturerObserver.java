// Stand-in for the vcloud video SDK (com.netease.vcloud.video.capture.CapturerObserver).
package com.netease.vcloud.video.capture;

import android.graphics.SurfaceTexture;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onOutputFormatRequest(int width, int height, int fps);

    void onByteBufferFrameCaptured(int type, byte[] data, CaptureConfig config, int rotateDegree, int matrixWork, boolean isFront, long timeStamp);

    void onTextureFrameCaptured(int textureId, SurfaceTexture surfaceTexture, int width, int height, int rotateDegree, int matrixWork, boolean isFront, long timeStamp);
}
