/*
 * Holds one headpic string, the same field name that ChildBranch uses.
 */
package com.lorsarex.pay.bean;

public class PhotoData {
    private String headpic;

    public String getHeadpic() {
        return headpic;
    }
}
