package com.netease.LSMediaCapture.video;

/**
 * 视频回调接口，接收视频原始数据
 */
public interface VideoCallback {
    /**
     * @param data   NV21格式视频数据
     * @param width  宽度
     * @param height 高度
     */
    void onVideoCapture(byte[] data, int width, int height);
}
