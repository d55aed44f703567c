/*
 * Pairs two fee-rate strings, fee_rate and pre_fee_rate, kept as text, so any numeric parsing is
 * left to callers.
 */
package com.lorsarex.pay.bean;

public class LevelCashFee {

    private String fee_rate;
    private String pre_fee_rate;

    public String getFee_rate() {
        return fee_rate;
    }

    public String getPre_fee_rate() {
        return pre_fee_rate;
    }

    public void setPre_fee_rate(String pre_fee_rate) {
        this.pre_fee_rate = pre_fee_rate;
    }

    public void setFee_rate(String fee_rate) {
        this.fee_rate = fee_rate;
    }

}
