/*
 * A single read-only name string; it has the same shape as BankDataInfo but is a separate type.
 */
package com.lorsarex.pay.bean;

public class BankName {
    private String name;

    public String getName() {
        return name;
    }
}
