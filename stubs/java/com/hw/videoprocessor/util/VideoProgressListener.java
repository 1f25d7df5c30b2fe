// Stand-in for VideoProcessor (com.hw.videoprocessor.util.VideoProgressListener).
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    void onProgress(float progress);
}
