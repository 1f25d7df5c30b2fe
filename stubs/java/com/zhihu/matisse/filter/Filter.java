// Stand-in for Matisse (com.zhihu.matisse.filter.Filter).
package com.zhihu.matisse.filter;

public abstract class Filter {
    public static final int K = 1024;
}
