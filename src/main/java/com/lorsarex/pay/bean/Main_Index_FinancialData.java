/*
 * Read-only entry holding url, name, mark and icon strings, all exposed only through getters.
 */
package com.lorsarex.pay.bean;

public class Main_Index_FinancialData {
    private String url;
    private String name;
    private String mark;
    private String icon;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }

    public String getIcon() {
        return icon;
    }
}
