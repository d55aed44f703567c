/*
 * Read-only update answer: an is_update flag kept as a string, a down_url and a version_desc text.
 */
package com.lorsarex.pay.bean;

public class updataData {
    private String is_update;
    private String down_url;
    private String version_desc;

    public String getIs_update() {
        return is_update;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getVersion_desc() {
        return version_desc;
    }
}
