/*
 * Read-only pair of url and image strings, with getters only.
 */
package com.lorsarex.pay.bean;

public class AD_DataInfo {
    private String url;
    private String image;

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
