package com.netease.LSMediaCapture;

public interface lsMessageHandler {
    void handleMessage(int what, Object obj);
}
