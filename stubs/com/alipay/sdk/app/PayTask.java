/*
 * Stand-in for Alipay's PayTask (billing service, not rebuilt). payV2 answers unpaid (resultStatus
 * 4000) unless a test has set one answer with setNextAnswer; that answer is used once.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextAnswer;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the answer of the next payV2.
     */
    public static synchronized void setNextAnswer(Map<String, String> answer) {
        nextAnswer = answer;
    }

    /**
     * Unlike Alipay's PayTask, nothing is paid here, and orderInfo and showPayLoading are ignored.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        synchronized (PayTask.class) {
            Map<String, String> answer = nextAnswer;
            nextAnswer = null;
            if (answer != null) {
                return answer;
            }
        }
        Map<String, String> unpaid = new HashMap<>();
        unpaid.put("resultStatus", "4000");
        unpaid.put("result", "");
        unpaid.put("memo", "not paid");
        return unpaid;
    }
}
