/*
 * Holds the result of a payment query as eleven strings: a device code, order, paid and discount
 * amounts, a status, a channel trade number, error text, the paying app, an app order number, a
 * pay time and an original trade number. Every value, amounts and time included, is kept as text,
 * so callers parse what they need and must allow for null in any field left unset.
 */
package com.lorsarex.pay.bean;

public class QR_QueryResult {
    private String equipCode;
    /**
     * The three amount fields are independent strings; no method derives one from another or
     * checks that they agree.
     */
    private String orderAmount;
    private String payAmount;
    private String discountAmount;
    /**
     * payStatus and payError are raw text; the values they may take are not checked here.
     */
    private String payStatus;
    private String channelTradeSn;
    private String payError;
    private String payApp;
    private String appOrderNo;
    private String payTime;
    /**
     * tradeSnOri is kept apart from channelTradeSn and appOrderNo; no method links the three
     * numbers.
     */
    private String tradeSnOri;

    public String getTradeSnOri() {
        return tradeSnOri;
    }

    public void setTradeSnOri(String tradeSnOri) {
        this.tradeSnOri = tradeSnOri;
    }

    public String getEquipCode() {
        return equipCode;
    }

    public void setEquipCode(String equipCode) {
        this.equipCode = equipCode;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getChannelTradeSn() {
        return channelTradeSn;
    }

    public void setChannelTradeSn(String channelTradeSn) {
        this.channelTradeSn = channelTradeSn;
    }

    public String getPayError() {
        return payError;
    }

    public void setPayError(String payError) {
        this.payError = payError;
    }

    public String getPayApp() {
        return payApp;
    }

    public void setPayApp(String payApp) {
        this.payApp = payApp;
    }

    public String getAppOrderNo() {
        return appOrderNo;
    }

    public void setAppOrderNo(String appOrderNo) {
        this.appOrderNo = appOrderNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
