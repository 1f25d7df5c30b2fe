package com.netease.LSMediaCapture.serverCmd;

enum CmdType {
    GET, POST, PING, TRACEROUTE
}
