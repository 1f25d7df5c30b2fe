package com.netease.LSMediaCapture.serverCmd;

import com.netease.LSMediaCapture.lsLogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

final class ShellExecutor {
    /**
     * Feeds each command line to one sh and returns its output lines (stderr included); never null.
     */
    static List<String> execute(String[] commandLines) {
        List<String> lines = new ArrayList<String>();
        try {
            Process process = new ProcessBuilder("sh").redirectErrorStream(true).start();
            OutputStream os = process.getOutputStream();
            for (String cmd : commandLines) {
                os.write((cmd + "\n").getBytes("UTF-8"));
            }
            os.write("exit\n".getBytes("UTF-8"));
            os.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            process.waitFor();
        } catch (Exception e) {
            lsLogUtil.instance().e("ShellExecutor", "execute error", e);
        }
        return lines;
    }
}
