/*
 * Records the result of a camera switch on the shared VideoManager and tells its listener which
 * camera is now active.
 */
package com.netease.LSMediaCapture.video;

import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.vcloud.video.capture.CameraVideoCapturer;

public final class CameraSwitchListener implements CameraVideoCapturer.CameraSwitchHandler {
    final VideoManager manager;

    public CameraSwitchListener(VideoManager videoManager) {
        this.manager = videoManager;
    }

    @Override
    public final void onCameraSwitchDone(boolean isFrontCamera) {
        manager.frontCamera = isFrontCamera;
        if (isFrontCamera) {
            // Set but not cleared here, so switching back to the rear camera leaves it true.
            manager.frontCameraUsed = true;
        }
        // Re-arms warm-up so the frame observer skips the first converted frames from the new
        // camera. A failed switch re-arms it too.
        manager.warmingUp = true;
        if (manager.listener != null) {
            manager.listener.onCameraSwitched(isFrontCamera);
        }
        lsLogUtil.instance().i("VideoManager", "switchCamera done isFrontCamera: " + isFrontCamera);
    }

    @Override
    public final void onCameraSwitchError(String s) {
        lsLogUtil.instance().i("VideoManager", "switchCamera error: " + s);
        manager.warmingUp = true;
    }
}
