/*
 * Title and content strings; same shape as MessageData, yet a separate type.
 */
package com.lorsarex.pay.bean;

public class MessageInfo {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
