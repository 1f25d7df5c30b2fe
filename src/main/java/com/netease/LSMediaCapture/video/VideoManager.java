/*
 * Owns the camera capture pipeline. The constructor creates a camera capturer wired to an event
 * listener and a frame observer, and startCapture sets the target size and rate before starting
 * it. Frames then arrive in FrameCaptureObserver, which works directly on this object's fields.
 * Filter, beauty and filter-type settings are stored here and pushed into the VideoEffect, which
 * is created on the first frame and then given the stored settings. CaptureThread can resubmit the
 * latest YUV frame to the processor at a fixed interval, and release and stopBackgroundThread shut
 * things down.
 */
package com.netease.LSMediaCapture.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.netease.LSMediaCapture.VideoEventListener;
import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.vcloud.video.AbstractLog;
import com.netease.vcloud.video.capture.CameraVideoCapturer;
import com.netease.vcloud.video.capture.VideoCapturerFactory;
import com.netease.vcloud.video.capture.VideoDecimator;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffectFactory;
import com.netease.vcloud.video.render.NeteaseView;

import java.nio.ByteBuffer;

public final class VideoManager {
    private final String logTag = "VideoManager";

    public VideoCallback callback;
    public FrameProcessor processor;
    public VideoEventListener listener;
    public boolean dualPreview;

    public int frameWidth;
    public int frameHeight;

    VideoEffect.FilterType filterType = VideoEffect.FilterType.none;
    float filterLevel;
    int beautyLevel;
    boolean frontCamera;
    public boolean frontCameraUsed;
    Context context;

    /**
     * Only the frame observer clears it, after two warm-up frames; configureTarget and the switch
     * listener set it again.
     */
    volatile boolean warmingUp = true;
    int warmupFrameCount = 0;
    /**
     * Set by callers and cleared by the frame observer once a snapshot is delivered; volatile so a
     * request made on another thread is seen.
     */
    public volatile boolean snapshotRequested = false;
    public boolean waterEnabled = true;
    public boolean dynamicWaterEnabled = true;
    public boolean graffitiEnabled = true;

    public boolean useFilter;
    public CaptureThread captureThread;
    public VideoEffect.YUVData[] yuvFrames;
    public VideoEffect effect;
    public VideoDecimator frameDecimator;
    public NeteaseView view;
    public CameraVideoCapturer capturer;

    public VideoManager(Context context, boolean filter, boolean frontCamera) {
        AbstractLog.init(lsLogUtil.instance());
        this.useFilter = filter;
        this.frontCamera = frontCamera;
        if (frontCamera) {
            frontCameraUsed = true;
        }
        this.context = context;
        frameDecimator = new VideoDecimator();

        // frameDecimator must exist before initialize, because the observer uses it on every
        // frame. The capturer is created with the chosen camera and the filter flag.
        capturer = VideoCapturerFactory.createCameraCapturer(this.frontCamera, new CameraEventsListener(this), useFilter);
        capturer.initialize(context, new FrameCaptureObserver(this), null);
        lsLogUtil.instance().i(logTag, "init VideoManager  filter: " + filter + " frontCamera: " + frontCamera);
    }

    public final class CaptureThread extends Thread {
        private int frameIntervalMs = 50;
        public volatile boolean running = false;

        public CaptureThread(int fps) {
            super("Background_VideoCaptureThread");
            // fps must be positive. Integer division gives the sleep per pass, e.g. 20 fps gives
            // 50 ms and 30 fps gives 33 ms, and 0 throws ArithmeticException.
            frameIntervalMs = 1000 / fps;
        }

        @Override
        public final void run() {
            // Each pass resubmits whatever yuvFrames holds, so the processor keeps receiving the
            // last converted frame at the set rate. It picks the plane from frontCamera, not from
            // a per-frame isFront flag.
            while (running) {
                if (processor != null) {
                    int ret;
                    if (frontCamera && dualPreview) {
                        ret = processor.process(yuvFrames[1].data, yuvFrames[1].width, yuvFrames[1].height);
                    } else {
                        ret = processor.process(yuvFrames[0].data, yuvFrames[0].width, yuvFrames[0].height);
                    }
                    if (ret != 0 && listener != null) {
                        listener.onFrameProcessResult(ret);
                    }
                }
                SystemClock.sleep(frameIntervalMs);
            }
        }
    }

    public final void startCapture(int width, int height, int fps) {
        if (capturer != null) {
            //目标采集分辨率直接使用外部设置值, 预览分辨送和推流分辨率保持一致.
            configureTarget(width, height, fps);
            capturer.startCapture(width, height, fps);
        }
    }

    public final void release() {
        if (view != null) {
            view.unInit();
        }
        if (capturer != null) {
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized void setFilterType(VideoEffect.FilterType type) {
        // A null type keeps the previous one. Settings are stored even with no effect or with
        // filtering off, so initEffect can replay them later.
        if (type != null) {
            this.filterType = type;
        }
        if (effect != null && useFilter) {
            effect.setFilterType(this.filterType);
        }
    }

    public final synchronized void setFilterLevel(float level) {
        this.filterLevel = level;
        if (effect != null && useFilter) {
            effect.setFilterLevel(level);
        }
    }

    public final synchronized void setBeautyLevel(int level) {
        this.beautyLevel = level;
        if (effect != null && useFilter) {
            effect.setBeautyLevel(level);
        }
    }

    public final float getInputFrameRate() {
        if (frameDecimator != null) {
            return frameDecimator.getInputFrameRate();
        } else {
            return 0;
        }
    }

    /**
     * Re-arms warm-up so the first frames at the new size are skipped, and re-inits the view at
     * the target size when a view is set.
     */
    public final void configureTarget(int width, int height, int fps) {
        warmingUp = true;
        this.targetWidth = width;
        this.targetHeight = height;
        this.targetFrameRate = fps;
        frameDecimator.setTargetFrameRate(fps);
        if (view != null) {
            view.init(targetWidth, targetHeight);
        }
    }

    public int targetWidth;
    public int targetHeight;
    public int targetFrameRate;

    final void applyWater(VideoEffect.YUVData data) {
        if (effect != null) {
            effect.effectWater(data);
        }
    }

    final void applyDynamicWater(VideoEffect.YUVData data, boolean reset) {
        if (effect != null) {
            effect.effectDynamicWater(data, reset);
        }
    }

    final void applyGraffiti(VideoEffect.YUVData data) {
        if (effect != null) {
            effect.effectGraffiti(data);
        }
    }

    public final void stopBackgroundThread() {
        if (captureThread != null) {
            try {
                captureThread.running = false;
                // Clearing the volatile flag ends the loop at its next check. join waits at most 3
                // s, and the reference is dropped even if the thread is still alive.
                captureThread.join(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                lsLogUtil.instance().e(logTag, "stopBackgroundThread failed after 3s ", e);
            }
            captureThread = null;
            lsLogUtil.instance().i(logTag, "stopBackgroundThread");
        }
    }

    final void initEffect(Context context, boolean filter) {
        if (effect == null) {
            effect = VideoEffectFactory.getVCloudEffect();
            effect.init(context, filter, false);
            // Replays the stored settings into the new effect, since setters called before it
            // existed only stored them.
            setFilterLevel(filterLevel);
            setBeautyLevel(beautyLevel);
            setFilterType(filterType);
            lsLogUtil.instance().i(logTag, "initEffect useFilter: " + filter);
        }
    }

    static Bitmap toBitmap(VideoEffect.YUVData yuv) {
        Bitmap bitmap = null;
        if (yuv != null) {
            // ARGB_8888 takes 4 bytes per pixel, e.g. 640x360 gives 921600 bytes. A null input
            // returns null.
            byte[] rBytes = new byte[yuv.width * yuv.height * 4];
            VideoEffect.TOARGB(yuv.data, VideoEffect.DataFormat.YUV420.ordinal(), yuv.width, yuv.height, rBytes);
            bitmap = Bitmap.createBitmap(yuv.width, yuv.height, Bitmap.Config.ARGB_8888);
            ByteBuffer byteBuffer = ByteBuffer.wrap(rBytes);
            bitmap.copyPixelsFromBuffer(byteBuffer);
        }
        return bitmap;
    }

    final void applyOverlays(VideoEffect.YUVData yuv, boolean reset) {
        if (waterEnabled) {
            applyWater(yuv);
        }
        if (dynamicWaterEnabled) {
            applyDynamicWater(yuv, reset);
        }
        if (graffitiEnabled) {
            applyGraffiti(yuv);
        }
    }

    final void applyOverlaysDual(VideoEffect.YUVData yuv) {
        // single is true only when no front camera has been used and dual preview is on, and then
        // all three overlays are applied. Otherwise each overlay is applied only when its flag is
        // off, the opposite of applyOverlays, which applies those whose flags are on.
        boolean single = false;
        if (frontCameraUsed) {
            single = false;
        } else {
            if (dualPreview) {
                single = true;
            }
        }
        if (!waterEnabled || single) {
            applyWater(yuv);
        }
        if (!dynamicWaterEnabled || single) {
            applyDynamicWater(yuv, !dynamicWaterEnabled);
        }
        if (!graffitiEnabled || single) {
            applyGraffiti(yuv);
        }
    }
}
