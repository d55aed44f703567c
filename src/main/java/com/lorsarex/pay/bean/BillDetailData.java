/*
 * One bill as BillDetailAdapter shows it: title, money and status_desc as text, and addtime passed
 * through DateUtils.formatTimestamp. The order_type values "1" and "2" give a plus sign; every
 * other value gives a minus sign.
 */
package com.lorsarex.pay.bean;

import java.util.ArrayList;

public class BillDetailData {
    private String title;
    private String money;
    private String status_desc;
    private String addtime;
    private String order_type;
    private ArrayList<String> goods;

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getOrder_type() {
        return order_type;
    }

    public ArrayList<String> getGoods() {
        return goods;
    }
}
