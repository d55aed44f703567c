/*
 * Read-only pair of sn and order_sn strings, both exposed through getters.
 */
package com.lorsarex.pay.bean;

public class OrderStatusInfo {
    private String sn;
    private String order_sn;

    public String getSn() {
        return sn;
    }

    public String getOrder_sn() {
        return order_sn;
    }
}
