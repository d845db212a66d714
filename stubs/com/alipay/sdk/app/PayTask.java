package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask, a billing service that is not rebuilt here: it opens no
 * Alipay app or page and answers every order unpaid (resultStatus 4000). Only a test's own call
 * to {@link #setAnswerForTest} gives another answer.
 */
public class PayTask {

    public static final String UNPAID = "resultStatus={4000};memo={unpaid};result={}";

    private static volatile String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the raw result that pay returns from now on; null restores the unpaid answer. */
    public static void setAnswerForTest(String rawResult) {
        answer = rawResult == null ? UNPAID : rawResult;
    }

    /** The raw result, {@code resultStatus={..};memo={..};result={..}}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // orderInfo is ignored here; Alipay's pay submits it and waits.
        return answer;
    }
}
