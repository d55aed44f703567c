/*
 * Read-only pair of strings, payUrl and message, with no setters.
 */
package com.lorsarex.pay.bean;

public class Top38FeeInfo {
    private String payUrl;
    private String message;

    public String getPayUrl() {
        return payUrl;
    }

    public String getMessage() {
        return message;
    }
}
