package com.netease.LSMediaCapture.util.string;

public final class StringUtil {
    /**
     * Null or whitespace only counts as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
