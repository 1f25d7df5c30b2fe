/*
 * Background thread that executes a parsed command batch in array order, turns each outcome into a
 * JSON object and posts the collected array once through ResultReporter. Each entry carries
 * cmdName, the echoed params and either a text result (ping, traceroute) or cost, success and
 * error (HTTP GET and POST). A command that throws is logged and left out of the array, so the
 * report can hold fewer entries than the batch, or none.
 */
package com.netease.LSMediaCapture.serverCmd;

import com.netease.LSMediaCapture.lsLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class CmdRunner extends Thread {
    final CmdManager manager ;
    final CmdRequest[] cmds;
    final String reportToken;
    final String reportUrl;
    final String reportId;

    CmdRunner(CmdManager manager, String name, CmdRequest[] cmds, String reportUrl, String reportId,
              String reportToken) {
        super(name);
        this.manager = manager;
        this.cmds = cmds;
        this.reportToken = reportToken;
        this.reportUrl = reportUrl;
        this.reportId = reportId;
    }

    @Override
    public final void run() {
        try {
            JSONArray arr = new JSONArray();
            for (CmdRequest cmd : cmds) {
                // Per-command try: one failing command is logged and skipped while the rest still
                // run.
                try {
                    JSONObject json = new JSONObject();
                    json.put("cmdName", cmd.name);
                    JSONObject params = new JSONObject();
                    // A command whose type was never set makes this switch throw, which the inner
                    // catch logs.
                    switch (cmd.type) {
                        case PING: {
                            String ping = CmdManager.excutePing(cmd.target, cmd.wait, cmd.count);
                            lsLogUtil.instance().i("CmdManager", "ping result: \n" + ping);
                            params.put("host", cmd.target);
                            params.put("count", cmd.count);
                            params.put("wait", cmd.wait);
                            // Ping output goes at the entry's top level as result, beside params.
                            json.put("result", ping);
                        }
                        break;

                        case GET: {
                            lsLogUtil.instance().i("CmdManager", "excuteGet");
                            HttpResult result = HttpGetClient.get(cmd.target, cmd.timeout);
                            lsLogUtil.instance().i("CmdManager", "get result: \n" + result);
                            params.put("url", cmd.target);
                            params.put("timeout", cmd.timeout);
                            json.put("cost", result.cost);
                            // success is sent as 1 or 0 rather than as a JSON boolean.
                            json.put("success", result.success ? 1 : 0);
                            json.put("error", result.error);
                        }
                        break;

                        case POST: {
                            lsLogUtil.instance().i("CmdManager", "excutePost");
                            HttpResult result = HttpPostClient.post(cmd.target, cmd.timeout, cmd.fileSize, cmd.oneSize);
                            lsLogUtil.instance().i("CmdManager", "post result: \n" + result);
                            params.put("url", cmd.target);
                            params.put("timeout", cmd.timeout);
                            params.put("fileSize", cmd.fileSize);
                            json.put("cost", result.cost);
                            json.put("success", result.success ? 1 : 0);
                            json.put("error", result.error);
                        }
                        break;

                        case TRACEROUTE: {
                            String trace = excuteTraceroute(cmd.target);
                            lsLogUtil.instance().i("CmdManager", "traceroute result: \n" + trace);
                            params.put("host", cmd.target);
                            json.put("result", trace);
                        }
                        break;
                    }
                    // params is attached after the switch so each case only has to fill it.
                    json.put("params", params);
                    arr.put(json);
                } catch (Exception e) {
                    lsLogUtil.instance().e("CmdManager", "excute cmd error",e);
                }
            }

            // Sent once after every command has finished, even when the array is empty.
            ResultReporter.report(reportUrl, reportId, reportToken, arr);
        } catch (Exception e) {
            lsLogUtil.instance().e("CmdManager", "build or send cmd result error", e);
        }
    }

    /**
     * Runs the shared Traceroute instance with a listener that collects its output, and returns
     * whatever has been appended by the time startTraceRoute returns.
     */
    private static String excuteTraceroute(String host) {
        lsLogUtil.instance().i("CmdManager", "excuteTraceroute");
        StringBuilder trace = new StringBuilder(256);
        // Singleton, so each call installs a fresh listener bound to this call's builder.
        Traceroute traceroute = Traceroute.getInstance();
        // the listener appends each traceroute line to the builder
        traceroute.initListenter(new TraceResultListener(traceroute, trace));
        traceroute.isCTrace = true;
        traceroute.startTraceRoute(host);
        return trace.toString();
    }

}
