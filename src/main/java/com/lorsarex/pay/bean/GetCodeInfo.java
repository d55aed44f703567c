/*
 * Carries one payment URL, exposed read-only through getPayUrl with no setter.
 */
package com.lorsarex.pay.bean;

public class GetCodeInfo {
    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
