package com.sysarel.appui.thirdparty.alipay;

import java.util.Map;

/**
 * The answer of an Alipay auth: resultStatus, and result_code read from the "&"-joined result.
 * With removeBrackets the value loses surrounding quotes or braces.
 */
public class AuthResult {
    private final String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) return;
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                if (removeBrackets) resultCode = resultCode.replaceAll("^[\"{]+|[\"}]+$", "");
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
