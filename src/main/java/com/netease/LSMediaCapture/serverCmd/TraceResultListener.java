package com.netease.LSMediaCapture.serverCmd;

/**
 * Collects the lines of one trace into a builder, one per line.
 */
final class TraceResultListener {
    final Traceroute traceroute;
    final StringBuilder builder;

    TraceResultListener(Traceroute traceroute, StringBuilder builder) {
        this.traceroute = traceroute;
        this.builder = builder;
    }

    void onTraceLine(String line) {
        builder.append(line).append("\n");
    }
}
