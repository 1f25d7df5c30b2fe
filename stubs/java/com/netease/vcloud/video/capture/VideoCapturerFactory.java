// Stand-in for the vcloud video SDK (com.netease.vcloud.video.capture.VideoCapturerFactory).
package com.netease.vcloud.video.capture;

public class VideoCapturerFactory {
    public static CameraVideoCapturer createCameraCapturer(boolean front, CameraVideoCapturer.CameraEventsHandler handler, boolean useFilter) {
        return new CameraVideoCapturer(front, handler);
    }
}
