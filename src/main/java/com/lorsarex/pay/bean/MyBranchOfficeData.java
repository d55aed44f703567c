/*
 * Holds branch membership figures: an overall count, a count at this level, three child totals, a
 * list of UserChildLevel entries and the list of child branches. The counts are ints, so a value
 * never set reads as 0 rather than null, while the two lists stay null until assigned.
 */
package com.lorsarex.pay.bean;

import java.util.ArrayList;

public class MyBranchOfficeData {
    private int count;//总人数

    //直属分店数量
    private int child_z_total;

    /**
     * child_j_total and child_z_j_total are separate counters beside child_z_total; nothing here
     * keeps the three consistent or derives one from the others.
     */
    private int child_j_total;
    private int child_z_j_total;

    /**
     * lf_total is a list of UserChildLevel entries, apart from the int totals, so any breakdown is
     * kept per entry rather than summed.
     */
    private ArrayList<UserChildLevel> lf_total;
    private ArrayList<ChildBranch> list;

    public ArrayList<ChildBranch> getList() {
        return list;
    }

    public void setList(ArrayList<ChildBranch> list) {
        this.list = list;
    }

    public int getChild_z_total() {
        return child_z_total;
    }

    public void setChild_z_total(int child_z_total) {
        this.child_z_total = child_z_total;
    }

    public int getChild_j_total() {
        return child_j_total;
    }

    public void setChild_j_total(int child_j_total) {
        this.child_j_total = child_j_total;
    }

    public int getChild_z_j_total() {
        return child_z_j_total;
    }

    public void setChild_z_j_total(int child_z_j_total) {
        this.child_z_j_total = child_z_j_total;
    }

    public ArrayList<UserChildLevel> getLf_total() {
        return lf_total;
    }

    public void setLf_total(ArrayList<UserChildLevel> lf_total) {
        this.lf_total = lf_total;
    }

    private int total;//本级总人数

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
