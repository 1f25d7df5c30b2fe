package com.netease.LSMediaCapture.http;

import com.netease.LSMediaCapture.Proxy.GslbOutParam;
import com.netease.LSMediaCapture.lsLogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Measures each task of a run on a background thread. Ping runs the system ping; connect times a
 * TCP connect; file upload sends an HTTP POST of fileSize bytes to the task's host and port.
 */
public class SpeedCalcThread {
    public enum CDNType { CDN_TYPE_NONE, CDN_TYPE_WANGSU, CDN_TYPE_DILIAN, CDN_TYPE_SRS }

    public enum SpeedCalcFunc { SPEED_CALC_FUNC_PING, SPEED_CALC_FUNC_CONNECT, SPEED_CALC_FUNC_FILEUPLOAD }

    public static class SpeedCalcResult {
        public CDNType cdnType;
        public String url;
        // KB/s
        public float speed;
        // ms
        public long dnsTime;
        // percent
        public float lossRate;
        public float pingTime;
        public float connectTime;
    }

    public static class SpeedCalcTask {
        public String url;
        public GslbOutParam gslbParam;
        public CDNType cdnType;
        public long fileSize;
        public String ip;
        public boolean needsHostHeader;
    }

    public interface SpeedCalcCallback {
        void onSpeedCalcFinished(List<SpeedCalcResult> results);
    }

    public interface SpeedCalcTaskSource {
        int prepare(String url);

        List<SpeedCalcTask> getTasks();
    }

    static final int TIMEOUT_MS = 10000;

    final SpeedCalcFunc func;
    SpeedCalcTaskSource taskSource;
    final Object lock = new Object();
    SpeedCalcCallback callback;
    volatile boolean running;
    List<SpeedCalcTask> tasks;
    SpeedCalcProcess process;
    List<SpeedCalcResult> result;

    public SpeedCalcThread(SpeedCalcFunc func) {
        this.func = func;
    }

    public void start(String url) {
        result = new ArrayList<SpeedCalcResult>();
        process = new SpeedCalcProcess();
        new Thread(new SpeedCalcRunnable(this, url), "SpeedCalcThread").start();
    }

    /**
     * Sorts the results best first; 0 when there is at least one.
     */
    static int checkResult(SpeedCalcThread t) {
        if (t.result == null || t.result.isEmpty()) {
            return -1;
        }
        Collections.sort(t.result, new SpeedCalcResultComparator(t));
        return 0;
    }

    /**
     * Runs one task at a time; a timer destroys a ping that outlives TIMEOUT_MS.
     */
    class SpeedCalcProcess {
        volatile boolean running;
        String url;
        Process process;
        private int exitCode;

        void execute(SpeedCalcTask task) {
            url = task.url;
            exitCode = 0;
            Timer timer = new Timer(true);
            timer.schedule(new SpeedCalcTimeoutTask(this), TIMEOUT_MS);
            try {
                URI uri = new URI(url.contains("://") ? url : "http://" + url);
                SpeedCalcResult r = new SpeedCalcResult();
                r.cdnType = task.cdnType;
                r.url = url;
                long t0 = System.currentTimeMillis();
                InetAddress address = InetAddress.getByName(uri.getHost());
                r.dnsTime = System.currentTimeMillis() - t0;
                if (func == SpeedCalcFunc.SPEED_CALC_FUNC_PING) {
                    ping(address, r);
                } else {
                    connect(task, uri, address, r);
                }
                if (exitCode == 0) {
                    result.add(r);
                }
            } catch (Exception e) {
                lsLogUtil.instance().e("SpeedCalcThread", "speed calc error, url: " + url, e);
                exitCode = -1;
            } finally {
                running = false;
                timer.cancel();
            }
        }

        int getExitCode() {
            return exitCode;
        }

        private void ping(InetAddress address, SpeedCalcResult r) throws Exception {
            process = new ProcessBuilder("ping", "-c", "3", address.getHostAddress()).redirectErrorStream(true).start();
            running = true;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            Pattern loss = Pattern.compile("([\\d.]+)% packet loss");
            Pattern avg = Pattern.compile("= [\\d.]+/([\\d.]+)/");
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = loss.matcher(line);
                if (m.find()) {
                    r.lossRate = Float.parseFloat(m.group(1));
                }
                m = avg.matcher(line);
                if (m.find()) {
                    r.pingTime = Float.parseFloat(m.group(1));
                }
            }
            exitCode = process.waitFor();
        }

        private void connect(SpeedCalcTask task, URI uri, InetAddress address, SpeedCalcResult r) throws Exception {
            int port = uri.getPort() != -1 ? uri.getPort() : "rtmp".equals(uri.getScheme()) ? 1935 : 80;
            Socket socket = new Socket();
            try {
                long t0 = System.currentTimeMillis();
                socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
                r.connectTime = System.currentTimeMillis() - t0;
                if (func != SpeedCalcFunc.SPEED_CALC_FUNC_FILEUPLOAD) {
                    return;
                }
                socket.setSoTimeout(TIMEOUT_MS);
                String host = uri.getHost();
                String query = uri.getRawQuery();
                int i = query == null ? -1 : query.indexOf("wsHost=");
                if (task.needsHostHeader && i != -1) {
                    host = query.substring(i + 7).split("&")[0];
                }
                String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                t0 = System.currentTimeMillis();
                OutputStream os = socket.getOutputStream();
                os.write(("POST " + path + (query == null ? "" : "?" + query) + " HTTP/1.1\r\nHost: " + host
                        + "\r\nContent-Length: " + task.fileSize + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                byte[] chunk = new byte[8192];
                for (long left = task.fileSize; left > 0; left -= chunk.length) {
                    os.write(chunk, 0, (int) Math.min(chunk.length, left));
                }
                os.flush();
                String status = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                long cost = Math.max(1, System.currentTimeMillis() - t0);
                if (status == null || !status.matches("HTTP/\\S+ 2\\d\\d.*")) {
                    exitCode = 1;
                    return;
                }
                r.speed = task.fileSize / 1024f * 1000f / cost;
            } finally {
                socket.close();
            }
        }
    }
}
