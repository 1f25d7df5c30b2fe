package com.netease.LSMediaCapture.http;

import com.netease.LSMediaCapture.Proxy.GslbOutParam;
import com.netease.LSMediaCapture.Proxy.GslbOutParam.CND_TYPE;
import com.netease.LSMediaCapture.http.SpeedCalcThread.CDNType;
import com.netease.LSMediaCapture.http.SpeedCalcThread.SpeedCalcFunc;
import com.netease.LSMediaCapture.http.SpeedCalcThread.SpeedCalcResult;
import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.LSMediaCapture.util.sys.AndroidDeviceUtil;

import java.util.List;

 /**
  * Runs speed tests through one SpeedCalcThread and keeps the latest results so later calls for
  * the same URL can reuse the first entry.
  */
 public final class SpeedCalcHelper {
    String logTag = "SpeedCalcHelper";

    long lastCalcTime = 0;
    private String lastUrl = null;

    // values cached
    String networkType = null;
    List<SpeedCalcResult> results = null;

    public lsMessageHandler messageHandler = null;
    public SpeedCalcThread calcThread = null;

    AndroidDeviceUtil deviceUtil = null;

    public String sessionId = null;

    // constructor
    public SpeedCalcHelper(SpeedCalcFunc func, AndroidDeviceUtil util)
    {
        deviceUtil = util;
        calcThread = new SpeedCalcThread(func);
    }

    /**
     * With blocking set, the caller's thread waits until the result callback runs. Otherwise the
     * outcome arrives as message 44 or 45 through messageHandler.
     */
    public final void startSpeedCalc(String url, long fileSize, boolean blocking) {
        final byte[] lock = new byte[0];
        lastUrl = url;

        calcThread.taskSource = new SpeedCalcTaskBuilder(this, fileSize);
        // The runnable holds this same lock while calling the callback, so a run that is finishing
        // never sees a half-replaced callback.
        synchronized (calcThread.lock) {
            calcThread.callback = new SpeedCalcResultCallback(this, blocking, url, lock);
        }

        if (blocking)
        {
            // the callback notifies the lock when the calculation is done
            synchronized (lock) {
                // start is called while holding the lock, and the callback must take that lock to
                // notify. So the notify cannot happen before wait() has released it.
                calcThread.start(url);
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }
        else
        {
            calcThread.start(url);
        }
    }

    /**
     * Returns null unless every check passes: same URL as the last start, results under 5 minutes
     * old, same network type, and at least one result.
     */
    public final GslbOutParam getCachedResult(String url)
    {
        long time = System.currentTimeMillis();
        // 5 * 60 * 1000 = 300000 ms.
        final int calcInterval = 5 * 60 * 1000;    // calc interval
        
        // is the network changed?
        String networkType_ = deviceUtil.getNetWorkType();
        // networkType stays null until a first success, so before that this is always true.
        boolean isNetworkChanged = networkType_.equals(networkType) == false;
        
        // is cache valid?
        boolean isURLChanged = url.equals(this.lastUrl) == false;
        boolean isInterval = (time - lastCalcTime) <= calcInterval;
        boolean cachedResultAvailable = isURLChanged == false && isInterval == true && isNetworkChanged == false
                && results != null && results.size() > 0;

        if (cachedResultAvailable) {
            GslbOutParam gslbParam = new GslbOutParam();
            SpeedCalcResult result = results.get(0);

            // Any other CDN type leaves sourceType unset.
            if (result.cdnType == CDNType.CDN_TYPE_WANGSU)
            {
                gslbParam.sourceType = GslbOutParam.SourceType.ws;
            }
            else if (result.cdnType == CDNType.CDN_TYPE_DILIAN)
            {
                gslbParam.sourceType = GslbOutParam.SourceType.dnlive;
            }
            else if (result.cdnType == CDNType.CDN_TYPE_SRS)
            {
                gslbParam.sourceType = GslbOutParam.SourceType.netease;
            }

            gslbParam.cdnType = CND_TYPE.SERVER_AUTO;
            gslbParam.url = result.url;
            
            lsLogUtil.instance().i(this.logTag, "using speed calc result");
            return gslbParam;
        }
        return null;
    }
}
