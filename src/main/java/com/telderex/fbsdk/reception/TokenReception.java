/*
 * Like the order reply, its fields have no setters and are filled from outside; an absent field
 * stays 0 or null.
 */
package com.telderex.fbsdk.reception;

/**
 * The platform's answer to account/user/login; code 0 means success.
 */
public class TokenReception {
    private int code;
    private String message;
    private String token;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }
}
