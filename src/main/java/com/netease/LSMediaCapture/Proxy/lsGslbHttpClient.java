package com.netease.LSMediaCapture.Proxy;

import com.netease.LSMediaCapture.lsLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Asks the load balancer which servers to push a URL to. Its address is the setting ls.gslbUrl.
 * The answer is a JSON array of {cdnType, url, useHttpDns, ip}.
 */
public class lsGslbHttpClient {
    public static String gslbUrl = System.getProperty("ls.gslbUrl");

    /**
     * Fills outList with one entry per answer element and outParam with the first one. Returns the
     * number of entries, or -1 on failure.
     */
    public int requestGslb(String url, List<GslbOutParam> outList, GslbOutParam outParam, String netType) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(gslbUrl + "?url=" + URLEncoder.encode(url, "UTF-8")
                    + "&netType=" + URLEncoder.encode(netType, "UTF-8")).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            JSONArray arr = new JSONArray(baos.toString("UTF-8"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                GslbOutParam p = i == 0 ? outParam : new GslbOutParam();
                p.cdnType = GslbOutParam.CND_TYPE.valueOf(o.getString("cdnType"));
                p.url = o.getString("url");
                p.useHttpDns = o.optBoolean("useHttpDns");
                p.ip = o.optString("ip", null);
                outList.add(p);
            }
            return arr.length();
        } catch (Exception e) {
            lsLogUtil.instance().e("lsGslbHttpClient", "requestGslb error", e);
            return -1;
        }
    }
}
