/*
 * Receives camera lifecycle events for a VideoManager: errors are forwarded to the manager's
 * listener, the first frame is logged, and the other events are ignored.
 */
package com.netease.LSMediaCapture.video;

import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.vcloud.video.capture.CameraVideoCapturer;

final class CameraEventsListener implements CameraVideoCapturer.CameraEventsHandler {
    final VideoManager manager;

    CameraEventsListener(VideoManager videoManager) {
        this.manager = videoManager;
    }

    @Override
    public final void onCameraError(String s) {
        // The error text is dropped, so the listener only learns that an error happened. Nothing
        // is sent when no listener is set.
        if (this.manager.listener != null) {
            this.manager.listener.onCameraError();
        }
    }

    @Override
    public final void onCameraOpening(int i) {
    }

    @Override
    public final void onFirstFrameAvailable() {
        lsLogUtil.instance().i("VideoManager", "VideoCapturer onFirstFrameAvailable");
    }

    @Override
    public final void onCameraClosed() {
    }

    @Override
    public final void onCameraFreezed(String s) {
    }
}
