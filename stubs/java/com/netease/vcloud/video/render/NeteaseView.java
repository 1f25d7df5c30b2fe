// Stand-in for the vcloud video SDK (com.netease.vcloud.video.render.NeteaseView): accepts frames; renders nothing.
package com.netease.vcloud.video.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NeteaseView extends View {
    public NeteaseView(Context context) {
        super(context);
    }

    public NeteaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int width, int height) {
    }

    public void unInit() {
    }

    public void draw(byte[] data, int width, int height) {
        postInvalidate();
    }
}
