package com.netease.LSMediaCapture.serverCmd;

final class HttpResult {
    // ms
    long cost;
    boolean success;
    String error;

    @Override
    public String toString() {
        return "cost: " + cost + ", success: " + success + ", error: " + error;
    }
}
