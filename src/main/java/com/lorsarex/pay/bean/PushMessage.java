/*
 * Mutable push-message record: a text id, an int no_id and type, title, content, addtime text, and
 * two flags, read and select, which start as false. Every field has a getter and a setter, so a
 * screen can flip read or select on the object it already holds. Because the class is
 * Serializable, a whole instance can be put into an Intent or a Bundle.
 */
package com.lorsarex.pay.bean;

import java.io.Serializable;

public class PushMessage implements Serializable {
    private String id;
    private int no_id;
    private int type;
    private String title;
    private String content;
    /**
     * The time is kept as text and is never parsed here.
     */
    private String addtime;
    private boolean read;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNo_id() {
        return no_id;
    }

    public void setNo_id(int no_id) {
        this.no_id = no_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
