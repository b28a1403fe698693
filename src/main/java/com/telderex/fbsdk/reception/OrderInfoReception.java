/*
 * None of the fields is assigned in this class and there are no setters, so something outside
 * fills them. A field absent from the reply stays 0 or null.
 */
package com.telderex.fbsdk.reception;

/**
 * The platform's answer to order/app/pay; code 0 means success. orderInfo is the Alipay order
 * string, or for WeChat the JSON text of the pay request.
 */
public class OrderInfoReception {
    private int code;
    private String message;
    private String orderInfo;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
