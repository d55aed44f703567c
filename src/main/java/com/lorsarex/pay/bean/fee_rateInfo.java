/*
 * Carries one fee-rate entry as eleven String properties with plain getters and setters and no
 * logic. Rates and limits are kept as text, so any arithmetic on fee_rate, the static rate or the
 * bounds needs parsing by the caller.
 */
package com.lorsarex.pay.bean;

public class fee_rateInfo {
    private String ptid;
    private String pt_name;
    private String ctid;
    private String ct_name;
    private String fee_rate;
    private String fee_static_rate;
    /**
     * No check ties fee_static_min to fee_static_max, so a min above its max is stored as given.
     */
    private String fee_static_min;
    private String fee_static_max;
    /**
     * max and min are separate from the fee_static bounds above, and setting one pair leaves the
     * other unchanged.
     */
    private String max;
    private String min;
    /**
     * logo is kept as an opaque String, and nothing here loads or validates it.
     */
    private String logo;

    public String getPtid() {
        return ptid;
    }

    public void setPtid(String ptid) {
        this.ptid = ptid;
    }

    public String getPt_name() {
        return pt_name;
    }

    public void setPt_name(String pt_name) {
        this.pt_name = pt_name;
    }

    public String getCtid() {
        return ctid;
    }

    public void setCtid(String ctid) {
        this.ctid = ctid;
    }

    public String getCt_name() {
        return ct_name;
    }

    public void setCt_name(String ct_name) {
        this.ct_name = ct_name;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public void setFee_rate(String fee_rate) {
        this.fee_rate = fee_rate;
    }

    public String getFee_static_rate() {
        return fee_static_rate;
    }

    public void setFee_static_rate(String fee_static_rate) {
        this.fee_static_rate = fee_static_rate;
    }

    public String getFee_static_min() {
        return fee_static_min;
    }

    public void setFee_static_min(String fee_static_min) {
        this.fee_static_min = fee_static_min;
    }

    public String getFee_static_max() {
        return fee_static_max;
    }

    public void setFee_static_max(String fee_static_max) {
        this.fee_static_max = fee_static_max;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
