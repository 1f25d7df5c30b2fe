// Stand-in for the vcloud video SDK (com.netease.vcloud.video.AbstractLog): the host's logger is handed in through init.
package com.netease.vcloud.video;

public abstract class AbstractLog {
    private static AbstractLog log;

    public static void init(AbstractLog hostLog) {
        log = hostLog;
    }
}
