/*
 * Share title and content, reached through CompanyData.getShare after the launch fetch.
 */
package com.lorsarex.pay.bean;

public class Main_Index_ShareData {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
