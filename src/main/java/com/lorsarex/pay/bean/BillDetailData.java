package com.lorsarex.pay.bean;

import java.util.ArrayList;

public class BillDetailData {
    private String order_type;
    private ArrayList<String> goods;

    public String getOrder_type() {
        return order_type;
    }

    public ArrayList<String> getGoods() {
        return goods;
    }
}
