/*
 * Copies the three known keys out of the raw result map into fixed fields; any other key in the
 * map is dropped.
 */
package com.telderex.fbsdk;

import java.util.Map;

/**
 * The answer of PayTask.payV2: resultStatus, result and memo.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    /**
     * A key the map lacks leaves its field null; a null map throws NullPointerException here.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
