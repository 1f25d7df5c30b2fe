// Stand-in for the Dingxiang captcha SDK (com.dingxiang.mobile.captcha.DXCaptchaListener).
package com.dingxiang.mobile.captcha;

import android.webkit.WebView;

import java.util.Map;

public interface DXCaptchaListener {
    void handleEvent(WebView view, DXCaptchaEvent event, Map<String, String> result);
}
