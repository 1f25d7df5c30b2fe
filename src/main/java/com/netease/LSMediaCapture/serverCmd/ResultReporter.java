package com.netease.LSMediaCapture.serverCmd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ResultReporter {
    /**
     * Posts {"id", "token", "results"} as JSON; an answer other than 2xx throws.
     */
    static void report(String reportUrl, String reportId, String reportToken, JSONArray results) throws Exception {
        JSONObject body = new JSONObject();
        body.put("id", reportId);
        body.put("token", reportToken);
        body.put("results", results);
        HttpURLConnection conn = (HttpURLConnection) new URL(reportUrl).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("report http code: " + code);
            }
        } finally {
            conn.disconnect();
        }
    }
}
