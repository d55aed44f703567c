/*
 * Holds a fee-rate configuration as strings: a base rate, an added rate, an upper bound and a
 * lower bound, with display names for the first three. No method parses or compares them, so
 * callers must convert the text before doing arithmetic or checking a rate against min_fee_rate
 * and max_fee_rate.
 */
package com.lorsarex.pay.bean;

public class BranchRataConfigData {
    //分店，代理，直属推荐费
    private String add_fee_rate;
    /**
     * PrefsStore saves this object as Gson JSON keyed by these field names, so renaming a field
     * changes the stored key and a config saved earlier would read back with that field null.
     */
    private String add_fee_rate_name;
    private String fee_rate;
    private String fee_rate_name;
    private String max_fee_rate;
    private String max_fee_rate_name;
    /**
     * min_fee_rate is the only rate with no matching name field.
     */
    private String min_fee_rate;

    public String getAdd_fee_rate() {
        return add_fee_rate;
    }

    public void setAdd_fee_rate(String add_fee_rate) {
        this.add_fee_rate = add_fee_rate;
    }

    public String getAdd_fee_rate_name() {
        return add_fee_rate_name;
    }

    public void setAdd_fee_rate_name(String add_fee_rate_name) {
        this.add_fee_rate_name = add_fee_rate_name;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public void setFee_rate(String fee_rate) {
        this.fee_rate = fee_rate;
    }

    public String getFee_rate_name() {
        return fee_rate_name;
    }

    public void setFee_rate_name(String fee_rate_name) {
        this.fee_rate_name = fee_rate_name;
    }

    public String getMax_fee_rate() {
        return max_fee_rate;
    }

    public void setMax_fee_rate(String max_fee_rate) {
        this.max_fee_rate = max_fee_rate;
    }

    public String getMax_fee_rate_name() {
        return max_fee_rate_name;
    }

    public void setMax_fee_rate_name(String max_fee_rate_name) {
        this.max_fee_rate_name = max_fee_rate_name;
    }

    public String getMin_fee_rate() {
        return min_fee_rate;
    }

    public void setMin_fee_rate(String min_fee_rate) {
        this.min_fee_rate = min_fee_rate;
    }
}
