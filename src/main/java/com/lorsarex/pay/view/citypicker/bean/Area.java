package com.lorsarex.pay.view.citypicker.bean;

/**
 * 区县 (assets/area.json "area"), linked to its city by cid.
 */
public class Area {
    private String aid;
    private String cid;
    private String name;

    public String getAid() {
        return aid;
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }
}
