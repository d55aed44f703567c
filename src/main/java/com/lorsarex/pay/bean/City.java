/*
 * Read-only city record with cid, pid and name strings; it has no setters or constructor.
 */
package com.lorsarex.pay.bean;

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
