package com.lorsarex.pay.view.citypicker.bean;

/**
 * 市 (assets/area.json "city"), linked to its province by pid.
 */
public class City {
    private String cid;
    private String pid;
    private String name;

    public String getCid() {
        return cid;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }
}
