/*
 * Parses a semicolon-separated payment result whose fields look like key={value}, keeping
 * resultStatus, result and memo. Each segment is checked against all three keys on its own. If
 * extracting a field fails, the error is logged and that field stays null. Only resultStatus has a
 * getter, while toString shows all three.
 */
package com.zaltenex.ghost.thirdsdk.alipay;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zaltenex.liveclass.CLog;

public class PayResultParser {
    private String resultStatus;
    private String result;
    private String memo;


    public PayResultParser(String payResult) {
        // Null or empty input leaves all three fields null.
        if (TextUtils.isEmpty(payResult)) {
            return;
        }

        String[] resultParams = payResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                try {
                    resultStatus = extractValue(resultParam, "resultStatus");
                } catch (Exception e) {
                    CLog.errorFormat("PayResultParser", "PayResult: get resultStatus error", e);
                }
            }
            // Matching "result=" instead of "result" stops the resultStatus segment, which also
            // starts with "result", from being taken as result.
            if (resultParam.startsWith("result=")) {
                try {
                    result = extractValue(resultParam, "result");
                } catch (Exception e) {
                    CLog.errorFormat("PayResultParser", "PayResult: get result error", e);
                }
            }
            if (resultParam.startsWith("memo")) {
                try {
                    memo = extractValue(resultParam, "memo");
                } catch (Exception e) {
                    CLog.errorFormat("PayResultParser", "PayResult: get memo error", e);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * Takes the text between the first "key={" and the last '}' of the segment; for "memo={ok}"
     * that is "ok". A missing closing brace makes substring throw, which the constructor catches
     * and logs.
     */
    @NonNull
    private String extractValue(String resultParam, String key) throws Exception {
        String fullKey = key + "={";
        int keyIndex = resultParam.indexOf(fullKey);
        return resultParam.substring(keyIndex + fullKey.length(), resultParam.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
