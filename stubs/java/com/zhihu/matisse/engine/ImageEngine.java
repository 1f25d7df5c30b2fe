// Stand-in for Matisse (com.zhihu.matisse.engine.ImageEngine).
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
