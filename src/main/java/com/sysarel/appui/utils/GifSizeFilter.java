package com.sysarel.appui.utils;

import com.zhihu.matisse.filter.Filter;

/**
 * Picker filter: pictures at least minWidth x minHeight px and at most maxSize bytes.
 */
public class GifSizeFilter extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }
}
