/*
 * Parses a semicolon-separated payment result string into status, memo and result fields, each
 * written as key={value}. The constructor splits the input on ';', picks each segment by its key
 * prefix, and pulls out the braced value with gatValue. A segment that fails to parse is logged,
 * and its field stays null.
 */
package com.lorlanex.android.platform.pay;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

/**
 * 支付结果封装
 */


public class PayResult {

    private static final String TAG = "PayResult";
    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(String result) {
        // Null or empty input leaves all three fields null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String[] resultParams = result.split(";");

        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                try {
                    resultStatus = gatValue(resultParam, "resultStatus");
                } catch (Exception e) {
                    Log.e(TAG, "PayResult: get resultStatus error", e);
                }
            }

            // Matches "result=" rather than "result", so the resultStatus segment is not also
            // taken as the result.
            if (resultParam.startsWith("result=")) {
                try {
                    this.result = gatValue(resultParam, "result");
                } catch (Exception e) {
                    Log.e(TAG, "PayResult: get result error", e);
                }
            }
            if (resultParam.startsWith("memo")) {
                try {
                    memo = gatValue(resultParam, "memo");
                } catch (Exception e) {
                    Log.e(TAG, "PayResult: get memo error", e);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};" +
                "memo={" + memo + "};" +
                "result={" + result + "}";
    }

    @NonNull
    private String gatValue(String content, String key) throws Exception {
        String prefix = key + "={";
        // Takes the text after "key={" up to the last '}', so "memo={a}b}" yields "a}b". With no
        // '}', lastIndexOf gives -1 and substring throws, which the constructor catches and logs.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }


    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
