/*
 * Read-only record of nine strings: id, headpic, child_name, child_mobile, z_child, j_child,
 * increment_fee, authorized and lf_name. Every value is held as a String, so any numeric use needs
 * parsing first, and there are no setters.
 */
package com.lorsarex.pay.bean;

public class ChildBranch {
    private String id;
    private String headpic;
    private String child_name;
    private String child_mobile;
    private String z_child;
    private String j_child;
    private String increment_fee;
    private String authorized;
    private String lf_name;

    public String getId() {
        return id;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getChild_name() {
        return child_name;
    }

    public String getChild_mobile() {
        return child_mobile;
    }

    public String getZ_child() {
        return z_child;
    }

    public String getJ_child() {
        return j_child;
    }

    public String getIncrement_fee() {
        return increment_fee;
    }

    public String getAuthorized() {
        return authorized;
    }

    public String getLf_name() {
        return lf_name;
    }
}
