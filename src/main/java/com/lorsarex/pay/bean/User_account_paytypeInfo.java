/*
 * Read-only pay-type entry of ptid, money, pt_name and icon, all strings; money stays text, so it
 * must be parsed before any sum or comparison.
 */
package com.lorsarex.pay.bean;

public class User_account_paytypeInfo {
    private String ptid;
    private String money;
    private String pt_name;
    private String icon;

    public String getPtid() {
        return ptid;
    }

    public String getMoney() {
        return money;
    }

    public String getPt_name() {
        return pt_name;
    }

    public String getIcon() {
        return icon;
    }
}
