// Stand-in for the NOS upload SDK (com.netease.vcloudnosupload.AcceleratorConfig): plain settings; the stand-in upload uses chunkSize.
package com.netease.vcloudnosupload;

public class AcceleratorConfig {
    private int chunkSize = 32 * 1024;
    private int chunkRetryCount;
    private int connectionTimeout;
    private int soTimeout;
    private int lbsConnectionTimeout;
    private int lbsSoTimeout;
    private long refreshInterval;
    private long monitorInterval;
    private boolean monitorThread;

    public int getChunkSize() { return chunkSize; }
    public void setChunkSize(int chunkSize) { this.chunkSize = chunkSize; }
    public int getChunkRetryCount() { return chunkRetryCount; }
    public void setChunkRetryCount(int chunkRetryCount) { this.chunkRetryCount = chunkRetryCount; }
    public int getConnectionTimeout() { return connectionTimeout; }
    public void setConnectionTimeout(int connectionTimeout) { this.connectionTimeout = connectionTimeout; }
    public int getSoTimeout() { return soTimeout; }
    public void setSoTimeout(int soTimeout) { this.soTimeout = soTimeout; }
    public int getLbsConnectionTimeout() { return lbsConnectionTimeout; }
    public void setLbsConnectionTimeout(int lbsConnectionTimeout) { this.lbsConnectionTimeout = lbsConnectionTimeout; }
    public int getLbsSoTimeout() { return lbsSoTimeout; }
    public void setLbsSoTimeout(int lbsSoTimeout) { this.lbsSoTimeout = lbsSoTimeout; }
    public long getRefreshInterval() { return refreshInterval; }
    public void setRefreshInterval(long refreshInterval) { this.refreshInterval = refreshInterval; }
    public long getMonitorInterval() { return monitorInterval; }
    public void setMonitorInterval(long monitorInterval) { this.monitorInterval = monitorInterval; }
    public boolean isMonitorThread() { return monitorThread; }
    public void setMonitorThread(boolean monitorThread) { this.monitorThread = monitorThread; }
}
