/*
 * Read-only pair of ints, own and limit, both 0 until filled.
 */
package com.lorsarex.pay.bean;

public class User_account_RightInfo {
    private int own;
    private int limit;

    public int getOwn() {
        return own;
    }

    public int getLimit() {
        return limit;
    }
}
