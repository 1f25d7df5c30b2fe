// Stand-in for the vcloud video SDK (com.netease.vcloud.video.capture.CameraVideoCapturer): no camera; a thread delivers grey NV21 frames at the asked size and rate.
package com.netease.vcloud.video.capture;

import android.content.Context;
import android.os.SystemClock;

import java.util.Arrays;

public class CameraVideoCapturer {
    private final boolean front;
    private final CameraEventsHandler events;
    private CapturerObserver observer;
    private volatile Thread thread;

    CameraVideoCapturer(boolean front, CameraEventsHandler events) {
        this.front = front;
        this.events = events;
    }

    /**
     * The context and the surface texture helper are not used, so this stub only ever produces
     * byte-buffer frames and never texture frames.
     */
    public void initialize(Context context, CapturerObserver observer, Object surfaceTextureHelper) {
        this.observer = observer;
    }

    public void startCapture(final int width, final int height, final int fps) {
        // Opening always succeeds here: onCapturerStarted gets true at once, and onCameraError and
        // onCameraFreezed are never called.
        events.onCameraOpening(front ? 1 : 0);
        observer.onCapturerStarted(true);
        final CaptureConfig config = new CaptureConfig(width, height);
        thread = new Thread(() -> {
            byte[] frame = new byte[width * height * 3 / 2];
            Arrays.fill(frame, (byte) 128);
            boolean first = true;
            while (thread == Thread.currentThread()) {
                observer.onByteBufferFrameCaptured(0, frame, config, 0, 0, front, SystemClock.elapsedRealtime());
                if (first) events.onFirstFrameAvailable();
                first = false;
                SystemClock.sleep(1000 / Math.max(1, fps));
            }
        }, "camera-capturer");
        thread.start();
    }

    public void stopCapture() throws InterruptedException {
        Thread running = thread;
        thread = null;
        if (running == null) return;
        running.join();
        observer.onCapturerStopped();
        events.onCameraClosed();
    }

    public interface CameraEventsHandler {
        void onCameraError(String error);

        void onCameraOpening(int cameraId);

        void onFirstFrameAvailable();

        void onCameraClosed();

        void onCameraFreezed(String error);
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String error);
    }
}
