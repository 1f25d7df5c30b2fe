package com.netease.LSMediaCapture.http;

import java.util.Comparator;

/*package private*/ final class SpeedCalcResultComparator implements Comparator<SpeedCalcThread.SpeedCalcResult> {
    final SpeedCalcThread thread;

    SpeedCalcResultComparator(SpeedCalcThread thread) {
        this.thread = thread;
    }

    @Override
    public int compare(SpeedCalcThread.SpeedCalcResult r1, SpeedCalcThread.SpeedCalcResult r2) {
        switch (thread.func) {
            case SPEED_CALC_FUNC_PING -> {
                int ret = Float.compare(r1.lossRate, r2.lossRate);
                if (ret == 0)
                    ret = Float.compare(r1.pingTime, r2.pingTime);
                return ret;
            }
            case SPEED_CALC_FUNC_CONNECT -> {
                return Float.compare(r1.connectTime, r2.connectTime);
            }
            case SPEED_CALC_FUNC_FILEUPLOAD -> {
                return Float.compare(r2.speed, r1.speed);
            }
        }
        // Any other func treats all results as equal.
        return 0;
    }
}
