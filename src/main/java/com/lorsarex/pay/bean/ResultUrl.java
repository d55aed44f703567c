/*
 * Read-only holder of one url string, which is null until filled.
 */
package com.lorsarex.pay.bean;

public class ResultUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
