/*
 * Holds one info string, read through getInfo; no code here sets it.
 */
package com.lorsarex.pay.bean;

public class MyPayQRCodeData {
    private String info;

    public String getInfo() {
        return info;
    }
}
