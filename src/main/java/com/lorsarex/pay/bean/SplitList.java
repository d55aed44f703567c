/*
 * Describes one rebate record: a logo, lf_name, the source person's name and mobile, the order
 * amount the split applies to and the split amount. All six fields are strings with no parsing or
 * checks, so display code gets them exactly as set.
 */
package com.lorsarex.pay.bean;

public class SplitList {
    private String logo;
    private String lf_name;
    private String from_name;
    private String from_mobile;
    /**
     * split_order_money and split_money are both text; the SplitData totals are stored apart and
     * are not summed from these.
     */
    private String split_order_money;
    private String split_money;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLf_name() {
        return lf_name;
    }

    public void setLf_name(String lf_name) {
        this.lf_name = lf_name;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getFrom_mobile() {
        return from_mobile;
    }

    public void setFrom_mobile(String from_mobile) {
        this.from_mobile = from_mobile;
    }

    public String getSplit_order_money() {
        return split_order_money;
    }

    public void setSplit_order_money(String split_order_money) {
        this.split_order_money = split_order_money;
    }

    public String getSplit_money() {
        return split_money;
    }

    public void setSplit_money(String split_money) {
        this.split_money = split_money;
    }

}
