/*
 * Read-only record holding aid, cid and name strings; it has no setters or constructor.
 */
package com.lorsarex.pay.bean;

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
