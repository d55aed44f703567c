/*
 * Read-only surplus_money, money and fee_static_rate values, all kept as strings, so arithmetic on
 * them needs parsing first.
 */
package com.lorsarex.pay.bean;

public class PreferenceInfo {
    private String surplus_money;
    private String money;
    private String fee_static_rate;

    public String getSurplus_money() {
        return surplus_money;
    }

    public String getMoney() {
        return money;
    }

    public String getFee_static_rate() {
        return fee_static_rate;
    }
}
