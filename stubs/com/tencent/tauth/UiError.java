/*
 * Stand-in for the Tencent QQ SDK (sign-in and share service, not rebuilt): an error answer.
 */
package com.tencent.tauth;

public class UiError {
    /**
     * Keeps only the code; the QQ SDK's UiError also carries errorMessage and errorDetail.
     */
    public int errorCode;

    public UiError(int errorCode) {
        this.errorCode = errorCode;
    }
}
