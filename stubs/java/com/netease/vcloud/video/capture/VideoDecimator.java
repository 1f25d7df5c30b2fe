// Stand-in for the vcloud video SDK (com.netease.vcloud.video.capture.VideoDecimator): measures the input rate over the last second and drops frames above the target rate.
package com.netease.vcloud.video.capture;

import android.os.SystemClock;

import java.util.ArrayDeque;

public class VideoDecimator {
    private final ArrayDeque<Long> frameTimes = new ArrayDeque<>();
    private int targetFrameRate;
    private float credit;

    public void setTargetFrameRate(int fps) {
        targetFrameRate = fps;
    }

    public synchronized void updateIncomingFrame() {
        long now = SystemClock.elapsedRealtime();
        frameTimes.addLast(now);
        while (now - frameTimes.peekFirst() > 1000) frameTimes.removeFirst();
    }

    public synchronized float getInputFrameRate() {
        return frameTimes.size();
    }

    public synchronized boolean dropFrame() {
        float input = getInputFrameRate();
        if (targetFrameRate <= 0 || input <= targetFrameRate) return false;
        credit += targetFrameRate / input;
        if (credit < 1) return true;
        credit -= 1;
        return false;
    }
}
