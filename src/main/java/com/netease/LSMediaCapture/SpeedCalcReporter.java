package com.netease.LSMediaCapture;

import com.netease.LSMediaCapture.http.SpeedCalcThread;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Posts speed test results as JSON to the report server, whose address is the setting
 * ls.speedReportUrl; without it nothing is sent.
 */
public class SpeedCalcReporter {
    public static String reportUrl = System.getProperty("ls.speedReportUrl");

    public String ip;
    private final JSONObject info = new JSONObject();

    public void setInfo(String sdkVersion, String url, String operators, String deviceId, String netType,
                        String sessionId, boolean flag) {
        try {
            info.put("sdkVersion", sdkVersion);
            info.put("url", url);
            info.put("operators", operators);
            info.put("deviceId", deviceId);
            info.put("netType", netType);
            info.put("sessionId", sessionId);
            info.put("flag", flag);
        } catch (Exception e) {
            lsLogUtil.instance().e("SpeedCalcReporter", "setInfo error", e);
        }
    }

    /**
     * Sends on the calling thread; failures are only logged.
     */
    public void report(List<SpeedCalcThread.SpeedCalcResult> results) {
        if (reportUrl == null) {
            return;
        }
        try {
            JSONArray arr = new JSONArray();
            for (SpeedCalcThread.SpeedCalcResult r : results) {
                JSONObject o = new JSONObject();
                o.put("cdnType", String.valueOf(r.cdnType));
                o.put("url", r.url);
                o.put("speed", r.speed);
                o.put("dnsTime", r.dnsTime);
                o.put("lossRate", r.lossRate);
                o.put("pingTime", r.pingTime);
                o.put("connectTime", r.connectTime);
                arr.put(o);
            }
            info.put("ip", ip);
            info.put("results", arr);
            HttpURLConnection conn = (HttpURLConnection) new URL(reportUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(info.toString().getBytes("UTF-8"));
            os.close();
            lsLogUtil.instance().i("SpeedCalcReporter", "report code: " + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            lsLogUtil.instance().e("SpeedCalcReporter", "report error", e);
        }
    }
}
