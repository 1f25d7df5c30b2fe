package com.netease.LSMediaCapture.serverCmd;

import com.netease.LSMediaCapture.lsLogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traces the route to a host and hands each hop line to the listener before startTraceRoute
 * returns. isCTrace runs the system traceroute; otherwise one ping per TTL finds the hops.
 */
final class Traceroute {
    private static final Traceroute instance = new Traceroute();
    private static final int MAX_HOPS = 30;

    public boolean isCTrace;
    private TraceResultListener listener;

    static Traceroute getInstance() {
        return instance;
    }

    void initListenter(TraceResultListener listener) {
        this.listener = listener;
    }

    void startTraceRoute(String host) {
        try {
            if (isCTrace) {
                for (String line : run("traceroute", "-n", "-w", "1", "-m", String.valueOf(MAX_HOPS), "--", host)) {
                    listener.onTraceLine(line);
                }
                return;
            }
            Pattern from = Pattern.compile("[Ff]rom ([^ :]+)");
            for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
                String hop = "*";
                boolean reached = false;
                for (String line : run("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), "--", host)) {
                    Matcher m = from.matcher(line);
                    if (m.find()) {
                        hop = m.group(1);
                        reached = line.contains("bytes from");
                        break;
                    }
                }
                listener.onTraceLine(ttl + " " + hop);
                if (reached) {
                    break;
                }
            }
        } catch (Exception e) {
            lsLogUtil.instance().e("Traceroute", "traceroute error", e);
        }
    }

    private static List<String> run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        List<String> lines = new ArrayList<String>();
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        process.waitFor();
        return lines;
    }
}
