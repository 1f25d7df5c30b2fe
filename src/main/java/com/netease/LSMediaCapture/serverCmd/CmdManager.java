/*
 * Turns a heartbeat response into a batch of diagnostic commands and hands the batch to one
 * background CmdRunner thread, which runs them and reports the results. The worker field is the
 * only shared state: a batch that arrives while the previous thread is still alive is dropped
 * rather than queued. excutePing is the shell-backed step that the runner calls for PING commands.
 */
package com.netease.LSMediaCapture.serverCmd;

import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.util.string.StringUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CmdManager {
    /**
     * Most recently started runner, kept only so the next response can check whether it is still
     * alive.
     */
    private Thread worker;

    private final String tag;

    /**
     * Holds the single instance, created when the holder class is first initialized; the
     * constructor is private.
     */
    public static final class InstanceHolder {
        public static CmdManager instance = new CmdManager();
    }

    private CmdManager() {
        tag = "CmdManager";
    }

    public final void handleHeartResponse(String response, String reportId, String reportToken, String reportUrl) {
        try {
            // Cheap substring check, so responses without commands skip JSON parsing and logging.
            if(!response.contains("cmds")) {
                return;
            }
        } catch (Exception e) {
            // a null response is still logged and handed to the parser below
        }

        lsLogUtil.instance().i(tag, "heart response: "+ response);

        CmdRequest[] cmds = null;

        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            // Only code 200 is parsed; any other code is logged and no runner starts.
            if (code == 200) {
                JSONArray arr = json.optJSONArray("cmds");
                if(arr != null) {
                    int len = arr.length();
                    // One slot per array element, filled in order, so the order in the response is
                    // the order in which the runner executes and reports the commands.
                    cmds = new CmdRequest[len];
                    for (int i = 0; i < len; i++) {
                        JSONObject objCmd = arr.getJSONObject(i);
                        CmdRequest cmdRequest = new CmdRequest();
                        String cmdName = objCmd.getString("cmdName");
                        JSONObject objParam = objCmd.getJSONObject("params");

                        cmdRequest.name = cmdName;
                        // An unrecognized cmdName keeps only its name; type and target stay unset.
                        if ("httpGet".equals(cmdName)) {
                            cmdRequest.type = CmdType.GET;
                            // getString, getInt and getDouble throw when a key is missing, which
                            // ends parsing at the catch below.
                            cmdRequest.target = objParam.getString("url");
                            cmdRequest.timeout = objParam.getInt("timeout");
                        } else if ("httpPost".equals(cmdName)) {
                            cmdRequest.type = CmdType.POST;
                            cmdRequest.target = objParam.getString("url");
                            cmdRequest.timeout = objParam.getInt("timeout");
                            cmdRequest.fileSize = objParam.getInt("fileSize");
                            // oneSize falls back to 1024 when absent; every other param read here
                            // is required.
                            cmdRequest.oneSize = objParam.optInt("oneSize", 1024);
                        } else if ("ping".equals(cmdName)) {
                            cmdRequest.type = CmdType.PING;
                            cmdRequest.target = objParam.getString("host");
                            cmdRequest.wait = objParam.getDouble("wait");
                            cmdRequest.count = objParam.getInt("count");
                        } else if ("traceroute".equals(cmdName)) {
                            cmdRequest.type = CmdType.TRACEROUTE;
                            cmdRequest.target = objParam.getString("host");
                        }
                        cmds[i] = cmdRequest;
                    }
                }
            } else {
                lsLogUtil.instance().w(tag, "cmd response error code: "+ code);
            }
        } catch (Exception e) {
            lsLogUtil.instance().e(tag, "parse cmd error: ", e);
        }

        if(cmds != null) {
            // Only one batch runs at a time; this one is discarded, not queued.
            if (worker != null && worker.isAlive()) {
                lsLogUtil.instance().w(tag, "cmd thread is alive so cancel this request");
            } else {
                worker = new CmdRunner(this, "server_cmd_thread", cmds, reportUrl, reportId, reportToken);
                worker.start();
            }
        }
    }

    static String excutePing(String host, double wait, int count) {
        lsLogUtil.instance().i("CmdManager", "excutePing");
        List<String> result;
        StringBuilder res;
        if (wait < 0.2) {
            wait = 0.2;
        }
        if (!isValidHost(host)) {
            lsLogUtil.instance().w("CmdManager", "invalid ping host: " + host);
            return "";
        }

        // Locale.US keeps the decimal separator a dot, because some locales would format 0.2 as
        // 0,2; %.1f rounds wait to one decimal.
        result = ShellExecutor.execute(new String[] {String.format(Locale.US, "ping -c %d -i %.1f %s", count, wait, host)});
        res = new StringBuilder();
        for (String r : result) {
            if (!StringUtil.isEmpty(r)) {
                res.append(r);
                res.append("\n");
            }
        }
        return res.toString();
    }

    /**
     * Rejects null, a leading '-' that ping could read as an option, and any character outside
     * letters, digits and . _ : % -, which still admits IPv4, host names and IPv6 literals with a
     * zone suffix; a space or ';' fails the match.
     */
    private static boolean isValidHost(String host) {
        return host != null && !host.startsWith("-") && host.matches("[A-Za-z0-9._:%\\-]+");
    }
}
