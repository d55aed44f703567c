/*
 * Read-only description of a payment type: id, name, title, img, api, itemid and remark, all held
 * as strings. Callers that need a number from id or itemid must parse it.
 */
package com.lorsarex.pay.bean;

public class Pay_typeInfo {
    private String id;
    private String name;
    private String title;
    private String img;
    private String api;
    private String itemid;
    private String remark;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getApi() {
        return api;
    }

    public String getItemid() {
        return itemid;
    }

    public String getRemark() {
        return remark;
    }
}
