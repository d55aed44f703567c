/*
 * Mutable set of payment request fields that a caller fills through setters: mobile, order_sn,
 * order_type, code, card_id, the credit_no, credit_time and credit_cvv group, and card_no,
 * card_name and bank. No field is checked or required here. Every setter stores its argument as
 * given, null included, and every getter returns whatever was last set.
 */
package com.lorsarex.pay.bean;

/**
 * Only the default constructor exists, so a new instance starts with every field null until its
 * setter is called.
 */
public class PayParams {
    private String mobile;
    private String order_sn;
    private String order_type;
    private String code;
    private String card_id;
    private String credit_no;
    private String credit_time;
    private String credit_cvv;
    private String card_no;
    private String card_name;
    private String bank;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getCredit_no() {
        return credit_no;
    }

    public void setCredit_no(String credit_no) {
        this.credit_no = credit_no;
    }

    public String getCredit_time() {
        return credit_time;
    }

    public void setCredit_time(String credit_time) {
        this.credit_time = credit_time;
    }

    public String getCredit_cvv() {
        return credit_cvv;
    }

    public void setCredit_cvv(String credit_cvv) {
        this.credit_cvv = credit_cvv;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}
