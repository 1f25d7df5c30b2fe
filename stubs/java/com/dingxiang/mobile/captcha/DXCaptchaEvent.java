// Stand-in for the Dingxiang captcha SDK (com.dingxiang.mobile.captcha.DXCaptchaEvent).
package com.dingxiang.mobile.captcha;

public enum DXCaptchaEvent {
    DXCAPTCHA_SUCCESS,
    DXCAPTCHA_FAIL
}
