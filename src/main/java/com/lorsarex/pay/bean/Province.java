/*
 * Read-only province record, a pid and a name, which CityPicker reads from its parsed list.
 */
package com.lorsarex.pay.bean;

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
