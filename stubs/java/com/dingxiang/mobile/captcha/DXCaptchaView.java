// Stand-in for the Dingxiang captcha SDK (com.dingxiang.mobile.captcha.DXCaptchaView): a tap passes the captcha (with a token), a long tap fails it.
package com.dingxiang.mobile.captcha;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DXCaptchaView extends WebView {
    private DXCaptchaListener listener;

    public DXCaptchaView(Context context) {
        this(context, null);
    }

    public DXCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> report(DXCaptchaEvent.DXCAPTCHA_SUCCESS));
        setOnLongClickListener(v -> {
            report(DXCaptchaEvent.DXCAPTCHA_FAIL);
            return true;
        });
    }

    /**
     * The app id is ignored and no captcha page is ever loaded into this WebView, unlike the SDK's
     * view, which loads its captcha.
     */
    public void init(String appId) {
    }

    public void startToLoad(DXCaptchaListener listener) {
        this.listener = listener;
    }

    private void report(DXCaptchaEvent event) {
        Map<String, String> result = new HashMap<>();
        if (event == DXCaptchaEvent.DXCAPTCHA_SUCCESS) result.put("token", UUID.randomUUID().toString());
        if (listener != null) listener.handleEvent(this, event, result);
    }
}
