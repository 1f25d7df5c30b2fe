package com.netease.LSMediaCapture.serverCmd;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpGetClient {
    /**
     * timeout in ms, for connect and for read; cost covers the whole body. Success is a 2xx answer.
     */
    static HttpResult get(String url, int timeout) {
        HttpResult result = new HttpResult();
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            int code = conn.getResponseCode();
            result.success = code >= 200 && code < 300;
            if (result.success) {
                InputStream is = conn.getInputStream();
                byte[] buffer = new byte[4096];
                while (is.read(buffer) != -1) {
                }
                is.close();
            } else {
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
