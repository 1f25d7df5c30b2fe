package com.netease.LSMediaCapture.http;

/**
 * HTTP-DNS services of the CDNs; settings ls.wangsuUrl and ls.dilianUrl.
 */
public class CdnServerUrls {
    public static String wangsuUrl = System.getProperty("ls.wangsuUrl");
    public static String dilianUrl = System.getProperty("ls.dilianUrl");
}
