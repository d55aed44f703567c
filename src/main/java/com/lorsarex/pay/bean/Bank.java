/*
 * Name and telephone number of one service contact, which ContactAdapter shows in a row.
 */
package com.lorsarex.pay.bean;

public class Bank {
    private String name;
    private String tel;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }
}
