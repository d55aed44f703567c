/*
 * One bank directory entry: the name and icon name that BankIconAdapter shows, plus its query list
 * of service contacts.
 */
package com.lorsarex.pay.bean;

import java.util.ArrayList;

public class Bankfo {
    private String name;
    private String icon;
    private ArrayList<Bank> query;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<Bank> getQuery() {
        return query;
    }
}
