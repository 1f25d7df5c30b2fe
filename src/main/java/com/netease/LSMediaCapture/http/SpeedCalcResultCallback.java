package com.netease.LSMediaCapture.http;

import com.netease.LSMediaCapture.SpeedCalcReporter;
import com.netease.LSMediaCapture.lsLogUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

 /**
  * Stores the results on the helper and reports them. Only non-blocking callers get messages
  * 44/45; blocking callers are woken through the shared lock instead.
  */
 final class SpeedCalcResultCallback implements SpeedCalcThread.SpeedCalcCallback {
    final boolean blocking;
    final String url;
    final SpeedCalcHelper helper;
    final byte[] lock;

    SpeedCalcResultCallback(SpeedCalcHelper helper, boolean blocking, String url, byte[] lock)
    {
        this.helper = helper;
        this.blocking = blocking;
        this.url = url;
        this.lock = lock;
    }

    @Override
    public final void onSpeedCalcFinished(List<SpeedCalcThread.SpeedCalcResult> results) {
        String result = "";
        // A null list means failure. Clearing the results makes getCachedResult return null until
        // the next success.
        if (results == null) {
            lsLogUtil.instance().e(helper.logTag, "MSG_SPEED_CALC_FAIL");
            helper.sessionId = null;
            helper.results = null;
            // 45: speed calc failed
            if (!blocking && helper.messageHandler != null)
                helper.messageHandler.handleMessage(45, null);
        } else {
            lsLogUtil.instance().i(helper.logTag, "MSG_SPEED_CALC_SUCCESS");
            helper.results = results;

            String speedString = "";
            for (SpeedCalcThread.SpeedCalcResult r : results) {
                try {
                    // A result whose URL cannot be parsed is left out of the summary; the others
                    // still appear.
                    speedString += (new URI(r.url).getHost() + ": speed: " + r.speed + "KB/s, dns: " + r.dnsTime + "\n");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            result = speedString;

            // getCachedResult compares against these for its 5-minute and network-change checks.
            helper.lastCalcTime = System.currentTimeMillis();
            helper.networkType = helper.deviceUtil.getNetWorkType();

            // report the results
            SpeedCalcReporter rep = new SpeedCalcReporter();
            rep.ip = "255.255.255.255";
            helper.sessionId = helper.deviceUtil.getSessionID();
            rep.setInfo("v2.1.0", url, helper.deviceUtil.getOperators(), helper.deviceUtil.getDeviceID(), helper.deviceUtil.getNetWorkType(), helper.sessionId, false);
            rep.report(helper.results);

            // 44: speed calc succeeded
            if (!blocking && helper.messageHandler != null)
                helper.messageHandler.handleMessage(44, result);
        }
        // Wakes the thread waiting in startSpeedCalc; this runs on success and on failure.
        if (blocking) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }
 }
