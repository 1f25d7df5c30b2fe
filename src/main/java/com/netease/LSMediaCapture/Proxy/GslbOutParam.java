package com.netease.LSMediaCapture.Proxy;

public class GslbOutParam {
    public enum SourceType { ws, dnlive, netease }

    public enum CND_TYPE { SERVER_AUTO, WANGSU, DILIAN, NETEASE }

    public SourceType sourceType;
    public CND_TYPE cdnType;
    public String url;
    public boolean useHttpDns;
    public String ip;
}
