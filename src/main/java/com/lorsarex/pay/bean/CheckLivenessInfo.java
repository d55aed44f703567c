/*
 * Read-only numeric status with an info string; status stays 0 when it is never set.
 */
package com.lorsarex.pay.bean;

public class CheckLivenessInfo {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
