/*
 * Holds one account record as twenty String properties, each with a plain getter and setter and no
 * other logic. Every amount is kept as text exactly as it was set, so nothing is parsed, rounded
 * or checked here, and null or empty strings are stored as given. The fields are independent of
 * each other: setting a total never updates the matching usable, cashed or frost value, and no
 * relation between them is enforced, so any consistency must come from whoever fills the object.
 */
package com.lorsarex.pay.bean;

/**
 * A new instance has every field null, because the class only has the implicit no-argument
 * constructor, so callers must set each value before they rely on reading it.
 */
public class User_account_totalInfo {
    private String id;
    private String usid;
    /**
     * The amount fields from here down are Strings, so code that compares or adds them must parse
     * them first, and a null or empty value will fail that parse.
     */
    private String shop_total;
    private String ftf_total;
    private String split_total;
    private String split_usable;
    private String commission_total;
    private String commission_usable;
    private String rebate_total;
    private String rebate_cashed;
    private String rebate_usable;
    private String rebate_frost;
    private String other_total;
    private String other_usable;
    private String pt_total;
    private String pt_usable;
    /**
     * usable and total are stored apart from the per-category fields above and are never computed
     * from them, so the two can disagree if they are set from different sources.
     */
    private String usable;
    private String total;
    private String rebate_money;
    private String rebate_tobe_received;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsid() {
        return usid;
    }

    public void setUsid(String usid) {
        this.usid = usid;
    }

    public String getShop_total() {
        return shop_total;
    }

    public void setShop_total(String shop_total) {
        this.shop_total = shop_total;
    }

    public String getFtf_total() {
        return ftf_total;
    }

    public void setFtf_total(String ftf_total) {
        this.ftf_total = ftf_total;
    }

    public String getSplit_total() {
        return split_total;
    }

    public void setSplit_total(String split_total) {
        this.split_total = split_total;
    }

    public String getSplit_usable() {
        return split_usable;
    }

    public void setSplit_usable(String split_usable) {
        this.split_usable = split_usable;
    }

    public String getCommission_total() {
        return commission_total;
    }

    public void setCommission_total(String commission_total) {
        this.commission_total = commission_total;
    }

    public String getCommission_usable() {
        return commission_usable;
    }

    public void setCommission_usable(String commission_usable) {
        this.commission_usable = commission_usable;
    }

    public String getRebate_total() {
        return rebate_total;
    }

    public void setRebate_total(String rebate_total) {
        this.rebate_total = rebate_total;
    }

    public String getRebate_cashed() {
        return rebate_cashed;
    }

    public void setRebate_cashed(String rebate_cashed) {
        this.rebate_cashed = rebate_cashed;
    }

    public String getRebate_frost() {
        return rebate_frost;
    }

    public void setRebate_frost(String rebate_frost) {
        this.rebate_frost = rebate_frost;
    }

    public String getRebate_usable() {
        return rebate_usable;
    }

    public void setRebate_usable(String rebate_usable) {
        this.rebate_usable = rebate_usable;
    }

    public String getOther_total() {
        return other_total;
    }

    public void setOther_total(String other_total) {
        this.other_total = other_total;
    }

    public String getOther_usable() {
        return other_usable;
    }

    public void setOther_usable(String other_usable) {
        this.other_usable = other_usable;
    }

    public String getPt_total() {
        return pt_total;
    }

    public void setPt_total(String pt_total) {
        this.pt_total = pt_total;
    }

    public String getPt_usable() {
        return pt_usable;
    }

    public void setPt_usable(String pt_usable) {
        this.pt_usable = pt_usable;
    }

    /**
     * Returns whatever setTotal last stored, with no summing of the category totals.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUsable() {
        return usable;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }

    public String getRebate_money() {
        return rebate_money;
    }

    public void setRebate_money(String rebate_money) {
        this.rebate_money = rebate_money;
    }

    public String getRebate_tobe_received() {
        return rebate_tobe_received;
    }

    public void setRebate_tobe_received(String rebate_tobe_received) {
        this.rebate_tobe_received = rebate_tobe_received;
    }
}
