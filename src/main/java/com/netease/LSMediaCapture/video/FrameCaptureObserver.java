/*
 * Turns each camera frame into YUV420 for the preview view and an optional FrameProcessor, reading
 * and writing all state on the VideoManager it holds. The NV21 byte-buffer callback and the
 * texture callback follow the same order. Each records the frame size, lets frameDecimator drop
 * frames above the target rate, and converts through the manager's VideoEffect. It then skips
 * warm-up frames, answers a pending snapshot, applies overlays and draws. Last, it hands a frame
 * to the processor and reports nonzero results to the listener. Without a view, a frame is only
 * sized and counted, and texture frames are also latched.
 */
package com.netease.LSMediaCapture.video;

import android.graphics.SurfaceTexture;

import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.vcloud.video.capture.CaptureConfig;
import com.netease.vcloud.video.capture.CapturerObserver;
import com.netease.vcloud.video.effect.VideoEffect;

final class FrameCaptureObserver implements CapturerObserver {

    final VideoManager manager;

    FrameCaptureObserver(VideoManager videoManager) {
        this.manager = videoManager;
    }

    @Override
    public final void onCapturerStarted(boolean isSuccess) {
        lsLogUtil.instance().i("VideoManager", "VideoCapturer onCapturerStarted : " + isSuccess);
        // Only a successful start reaches the listener; a failure is only logged.
        if (isSuccess && (manager.listener != null)) {
            manager.listener.onCameraStarted();
        }
    }

    @Override
    public final void onCapturerStopped() {
        lsLogUtil.instance().i("VideoManager", "VideoCapturer onCapturerStopped : ");
    }

    @Override
    public final void onOutputFormatRequest(int width, int height, int customValue) {
    }

    @Override
    public final void onByteBufferFrameCaptured(int type, byte[] bytes, CaptureConfig config, int rotateDegree, int matrixWork, boolean isFront, long time) {
        VideoEffect.DataFormat format = VideoEffect.DataFormat.NV21;
        manager.frameWidth = config.width;
        manager.frameHeight = config.height;
        // The frame is counted before the drop check, so getInputFrameRate reflects every camera
        // frame, including dropped ones.
        manager.frameDecimator.updateIncomingFrame();
        if (manager.frameDecimator.dropFrame()) {
            return;
        }

        if (manager.view != null) {
            //initEffect
            manager.initEffect(manager.context, manager.useFilter);
            // The raw NV21 frame reaches the callback before filtering or conversion, even when
            // warm-up later holds the frame back.
            if (manager.callback != null) {
                manager.callback.onVideoCapture(bytes, manager.frameWidth, manager.frameHeight);
            }
            //生成YUV
            boolean swap = false;
            // swap is true only for front-camera frames when a front camera has been used or dual
            // preview is on.
            if (isFront) {
                if (manager.frontCameraUsed || manager.dualPreview) {
                    swap = true;
                }
            }

            // With filtering on, NV21 is filtered to RGBA and then converted; otherwise NV21 is
            // converted directly. Either way TOYUV420 receives the target size.
            if (manager.useFilter) {
                byte[] rBytes = manager.effect.filterBufferToRGBA(format, bytes, manager.frameWidth, manager.frameHeight);
                manager.yuvFrames = manager.effect.TOYUV420(rBytes, VideoEffect.DataFormat.RGBA, manager.frameWidth, manager.frameHeight, rotateDegree, matrixWork, manager.targetWidth, manager.targetHeight, swap, false);
            } else {
                manager.yuvFrames = manager.effect.TOYUV420(bytes, format, manager.frameWidth, manager.frameHeight, rotateDegree, matrixWork, manager.targetWidth, manager.targetHeight, swap, false);
            }

            if (manager.yuvFrames != null) {
                //warmUp
                if (manager.warmingUp) {
                    if (manager.warmupFrameCount > 0) {
                        manager.warmupFrameCount = 0;
                        manager.warmingUp = false;
                    } else {
                        manager.warmupFrameCount++;
                    }
                    return;
                }

                //snapshot
                if (manager.snapshotRequested && manager.listener != null) {
                    if (isFront && manager.dualPreview) {
                        manager.listener.onSnapshot(VideoManager.toBitmap(manager.yuvFrames[1]));
                    } else {
                        manager.listener.onSnapshot(VideoManager.toBitmap(manager.yuvFrames[0]));
                    }
                    manager.snapshotRequested = false;
                }
                //apply
                manager.applyOverlays(manager.yuvFrames[0], manager.dynamicWaterEnabled);
                // The view shows yuvFrames[1] for front frames once a front camera has been used.
                // This test checks frontCameraUsed, while the snapshot and processor tests check
                // dualPreview.
                if (isFront && manager.frontCameraUsed) {
                    manager.applyOverlays(manager.yuvFrames[1], !manager.dynamicWaterEnabled);
                    manager.view.draw(manager.yuvFrames[1].data, manager.yuvFrames[1].width, manager.yuvFrames[1].height);
                } else {
                    manager.view.draw(manager.yuvFrames[0].data, manager.yuvFrames[0].width, manager.yuvFrames[0].height);
                }
                //handle
                if (manager.processor != null) {
                    int ret;
                    if (isFront && manager.dualPreview) {
                        manager.applyOverlaysDual(manager.yuvFrames[1]);
                        ret = manager.processor.process(manager.yuvFrames[1].data, manager.yuvFrames[1].width, manager.yuvFrames[1].height);
                    } else {
                        manager.applyOverlaysDual(manager.yuvFrames[0]);
                        ret = manager.processor.process(manager.yuvFrames[0].data, manager.yuvFrames[0].width, manager.yuvFrames[0].height);
                    }
                    if (ret != 0 && manager.listener != null) {
                        manager.listener.onFrameProcessResult(ret);
                    }
                }
            }

        }
    }

    @Override
    public final void onTextureFrameCaptured(int i, SurfaceTexture surfaceTexture, int width, int height, int rotateDegree, int matrixWork, boolean isFront, long time) {

        manager.initEffect(manager.context, manager.useFilter);
        manager.frameWidth = width;
        manager.frameHeight = height;
        manager.frameDecimator.updateIncomingFrame();
        // The texture image is latched before the drop check, so a dropped frame still consumes
        // the pending image.
        surfaceTexture.updateTexImage();
        if (manager.frameDecimator.dropFrame()) {
            return;
        }

        if (manager.view != null) {
            int w = width;
            int h = height;
            // With the same aspect ratio but another width, effects render at the target size. For
            // example, 1280x720 with a 640x360 target gives equal ratios, so w and h become
            // 640x360, while a 640x480 target keeps 1280x720.
            if (width != manager.targetWidth) {
                if ((float) manager.targetWidth / manager.targetHeight == (float) width / height) {
                    w = manager.targetWidth;
                    h = manager.targetHeight;
                }
            }
            boolean swap = false;
            if (isFront) {
                if (manager.frontCameraUsed || manager.dualPreview) {
                    swap = true;
                }
            }

            //生成YUV
            byte[] rBytes = manager.effect.filterTextureToRGBA(i, w, h);
            manager.yuvFrames = manager.effect.TOYUV420(rBytes, VideoEffect.DataFormat.RGBA, w, h, rotateDegree, matrixWork, manager.targetWidth, manager.targetHeight, swap, false);

            if (manager.yuvFrames != null) {
                //warmUp
                if (manager.warmingUp) {
                    if (manager.warmupFrameCount > 0) {
                        manager.warmupFrameCount = 0;
                        manager.warmingUp = false;
                    } else {
                        manager.warmupFrameCount++;
                    }
                    return;
                }
                //snapshot
                if (manager.snapshotRequested && manager.listener != null) {
                    if (isFront && manager.dualPreview) {
                        manager.listener.onSnapshot(VideoManager.toBitmap(manager.yuvFrames[1]));
                    } else {
                        manager.listener.onSnapshot(VideoManager.toBitmap(manager.yuvFrames[0]));
                    }
                    manager.snapshotRequested = false;
                }
                //apply
                manager.applyOverlays(manager.yuvFrames[0], manager.dynamicWaterEnabled);
                if (isFront && manager.frontCameraUsed) {
                    manager.applyOverlays(manager.yuvFrames[1], !manager.dynamicWaterEnabled);
                    manager.view.draw(manager.yuvFrames[1].data, manager.yuvFrames[1].width, manager.yuvFrames[1].height);
                } else {
                    manager.view.draw(manager.yuvFrames[0].data, manager.yuvFrames[0].width, manager.yuvFrames[0].height);
                }
                //handle
                if (manager.processor != null) {
                    int ret;
                    if (isFront && manager.dualPreview) {
                        manager.applyOverlaysDual(manager.yuvFrames[1]);
                        ret = manager.processor.process(manager.yuvFrames[1].data, manager.yuvFrames[1].width, manager.yuvFrames[1].height);
                    } else {
                        manager.applyOverlaysDual(manager.yuvFrames[0]);
                        ret = manager.processor.process(manager.yuvFrames[0].data, manager.yuvFrames[0].width, manager.yuvFrames[0].height);
                    }
                    if (ret != 0 && manager.listener != null) {
                        manager.listener.onFrameProcessResult(ret);
                    }
                }
            }
        }
    }
}
