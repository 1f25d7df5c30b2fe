package com.sysarel.appui.utils;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The image engine handed to the picker.
 */
public class Glide4Engine implements ImageEngine {
}
