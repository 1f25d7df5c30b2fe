package com.netease.LSMediaCapture.serverCmd;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpPostClient {
    /**
     * Posts fileSize zero bytes, written oneSize at a time; timeout in ms. Success is a 2xx answer.
     */
    static HttpResult post(String url, int timeout, int fileSize, int oneSize) {
        HttpResult result = new HttpResult();
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(fileSize);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream os = conn.getOutputStream();
            byte[] chunk = new byte[Math.max(1, oneSize)];
            for (int left = fileSize; left > 0; left -= chunk.length) {
                os.write(chunk, 0, Math.min(chunk.length, left));
            }
            os.close();
            int code = conn.getResponseCode();
            result.success = code >= 200 && code < 300;
            if (!result.success) {
                result.error = "http code: " + code;
            }
        } catch (Exception e) {
            result.error = e.toString();
        } finally {
            result.cost = System.currentTimeMillis() - start;
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
