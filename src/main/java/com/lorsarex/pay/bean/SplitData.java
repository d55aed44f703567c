/*
 * Sums up rebate records with a total count, total order money and total rebate money, all as
 * strings, plus the list of single SplitList records. The totals are kept as set and are never
 * recomputed from the list, so they can differ from the list's contents.
 */
package com.lorsarex.pay.bean;

import java.util.ArrayList;

public class SplitData {
    private String count;//总笔数

    private String order_money_total;//交易总金额

    private String money_total;//返利总金额

    private ArrayList<SplitList> list;//返利记录

    public String getOrder_money_total() {
        return order_money_total;
    }

    public void setOrder_money_total(String order_money_total) {
        this.order_money_total = order_money_total;
    }

    public String getMoney_total() {
        return money_total;
    }

    public void setMoney_total(String money_total) {
        this.money_total = money_total;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ArrayList<SplitList> getList() {
        return list;
    }

    public void setList(ArrayList<SplitList> list) {
        this.list = list;
    }
}
