package com.netease.LSMediaCapture.http;

import com.netease.LSMediaCapture.lsLogUtil;

/*package private*/ final class SpeedCalcRunnable implements Runnable {
    final SpeedCalcThread calcThread;
    final String url;
    // The callback of the start that made this run; a later start sets its own on calcThread.
    final SpeedCalcThread.SpeedCalcCallback callback;

    SpeedCalcRunnable(SpeedCalcThread calcThread, final String url)
    {
        this.calcThread = calcThread;
        this.url = url;
        this.callback = calcThread.callback;
    }

    @Override
    public final void run() {
        boolean succ = true;
        boolean hasResult = true;

        lsLogUtil.instance().i("SpeedCalcThread", "SpeedCalcThread IN");
        calcThread.running = true;

        if (calcThread.taskSource != null) {
            calcThread.taskSource.prepare(url);
            calcThread.tasks = calcThread.taskSource.getTasks();
        }

        // When running is cleared elsewhere, the loop ends after the current task and the run
        // reports failure, so a caller waiting on it still wakes.
        for (int i = 0; i < calcThread.tasks.size() && calcThread.running; i++) {
            if (calcThread.process != null) {
                calcThread.process.execute(calcThread.tasks.get(i));

                if (calcThread.process.getExitCode() != 0) {
                    succ = false;
                    break;
                }
            }
        }

        if (succ) {
            // checkResult must return 0 for the run to count as having results.
            hasResult = SpeedCalcThread.checkResult(calcThread) == 0;
        }

        // Same lock that startSpeedCalc holds while replacing the callback.
        synchronized (calcThread.lock)
        {
            if (callback != null)
            {
                if (succ && hasResult && calcThread.running)
                {
                    callback.onSpeedCalcFinished(calcThread.result);
                }
                else
                {
                    callback.onSpeedCalcFinished(null);
                }
            }
        }
        calcThread.tasks = null;
        calcThread.running = false;
        lsLogUtil.instance().i("SpeedCalcThread", "SpeedCalcThread OUT");
    }
}
