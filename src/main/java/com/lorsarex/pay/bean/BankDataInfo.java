/*
 * Holds only a bank name string, read through getName; it has no setter.
 */
package com.lorsarex.pay.bean;

public class BankDataInfo {
    private String name;

    public String getName() {
        return name;
    }
}
