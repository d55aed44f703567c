/*
 * Read-only pair of stitle and svalue strings, with getters only.
 */
package com.lorsarex.pay.bean;

public class IntroduceData {
    private String stitle;
    private String svalue;

    public String getStitle() {
        return stitle;
    }

    public String getSvalue() {
        return svalue;
    }
}
