package com.netease.LSMediaCapture.http;

import com.netease.LSMediaCapture.lsLogUtil;

import java.util.TimerTask;

/*package private*/ final class SpeedCalcTimeoutTask extends TimerTask {
    final SpeedCalcThread.SpeedCalcProcess calcProcess;

    SpeedCalcTimeoutTask(SpeedCalcThread.SpeedCalcProcess calcProcess)
    {
        this.calcProcess = calcProcess;
    }

    @Override
    public final void run() {
        // timeout, destroy the process if it is still running
        if (calcProcess.running) {
            lsLogUtil.instance().e("SpeedCalcThread", "destroy process, url: " + calcProcess.url);
            calcProcess.process.destroy();
        }
    }
}
