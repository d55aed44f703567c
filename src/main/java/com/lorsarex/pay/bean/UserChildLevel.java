/*
 * Read-only entry of name, lf_id and count; count is a string, so callers must parse it before
 * doing arithmetic.
 */
package com.lorsarex.pay.bean;

public class UserChildLevel {
    private String name;
    private String lf_id;
    private String count;

    public String getName() {
        return name;
    }

    public String getLf_id() {
        return lf_id;
    }

    public String getCount() {
        return count;
    }
}
