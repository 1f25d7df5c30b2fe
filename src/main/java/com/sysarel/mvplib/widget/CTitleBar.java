package com.sysarel.mvplib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * A title bar whose listener always gets a non-null extra ("" when the bar has none).
 */
public class CTitleBar extends CommonTitleBar {
    public CTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setListener(OnTitleBarListener listener) {
        super.setListener((v, action, extra) -> listener.onClicked(v, action, extra == null ? "" : extra));
    }
}
