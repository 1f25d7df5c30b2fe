// Stand-in for the vcloud video SDK (com.netease.vcloud.video.capture.CaptureConfig).
package com.netease.vcloud.video.capture;

public class CaptureConfig {
    public int width;
    public int height;

    public CaptureConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
