/*
 * Stand-in for the Tencent QQ SDK (sign-in and share service, not rebuilt): receives QQ's answer.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);

    void onWarning(int warningCode);
}
