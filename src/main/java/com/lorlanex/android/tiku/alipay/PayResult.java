/*
 * Parses the semicolon-separated string returned by the Alipay SDK into resultStatus, result and
 * memo. The constructor splits the string once, picks each piece by its prefix and cuts out the
 * value with getValue. A null or empty input leaves all three fields null.
 */
package com.lorlanex.android.tiku.alipay;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lorlanex.android.tiku.utils.local_log.LocalLog;

public class PayResult {
    private String resultStatus, result, memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        LocalLog.i(this, "rawResult: " + rawResult);
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
            // The equals sign is needed here, because a resultStatus piece also starts with
            // "result" and would otherwise overwrite result.
            if (resultParam.startsWith("result=")) {
                result = getValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * 解析kv对形式的字符串，返回匹配key的值
     */
    private String getValue(String content, String key) {
        String value = null;

        String keyStr = key + "={";
        try {
            // Takes the text after key={ up to the last }, so resultStatus={9000} gives 9000. A
            // piece with no closing brace makes substring throw, and the catch logs it and leaves
            // the value null.
            value = content.substring(content.indexOf(keyStr) + keyStr.length(),
                    content.lastIndexOf("}"));
        } catch (Exception e) {
            LocalLog.e(this, "getValue at key=" + key + ", content=" + content, e);
        }

        return value;
    }
    
    public String getResultStatus() {
		return resultStatus;
	}
    
    @Nullable
    public String getMemo() {
		return memo;
	}
    
    @Nullable
    public String getResult() {
        return result;
    }
}
