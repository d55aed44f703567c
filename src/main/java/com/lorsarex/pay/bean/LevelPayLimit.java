/*
 * Holds two limit values as strings, day_max and max, with no parsing or checks between them.
 */
package com.lorsarex.pay.bean;

public class LevelPayLimit {
    private String day_max;
    private String max;

    public String getDay_max() {
        return day_max;
    }

    public String getMax() {
        return max;
    }

    public void setDay_max(String day_max) {
        this.day_max = day_max;
    }

    public void setMax(String max) {
        this.max = max;
    }


}
