package com.lorsarex.pay.view.citypicker.bean;

/**
 * 省 (assets/area.json "province")
 */
public class Province {
    private String pid;
    private String name;

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }
}
