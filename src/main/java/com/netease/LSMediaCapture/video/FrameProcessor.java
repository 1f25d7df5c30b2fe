package com.netease.LSMediaCapture.video;

/**
 * 视频帧处理器
 */
public interface FrameProcessor {
    /**
     * @param data   YUV420格式视频数据
     * @param width  宽度
     * @param height 高度
     * @return 非0时通知监听者
     */
    int process(byte[] data, int width, int height);
}
