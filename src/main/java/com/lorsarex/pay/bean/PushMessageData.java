/*
 * Wrapper for a list of PushMessage; getList returns the stored list itself, or null until
 * something fills it.
 */
package com.lorsarex.pay.bean;

import java.util.List;

public class PushMessageData {
    private List<PushMessage> list;

    public List<PushMessage> getList() {
        return list;
    }
}
