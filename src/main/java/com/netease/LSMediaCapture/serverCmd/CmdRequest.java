package com.netease.LSMediaCapture.serverCmd;

final class CmdRequest {
    String name;
    CmdType type;
    String target;
    int timeout;
    int fileSize;
    int oneSize;
    double wait;
    int count;
}
