/*
 * Wraps one BranchRataConfigData under a config field, so that data sits one level deeper in the
 * payload.
 */
package com.lorsarex.pay.bean;

public class BranchRataConfigResult {

    //分店，代理，直属推荐费
    private BranchRataConfigData config;

    public BranchRataConfigData getConfig() {
        return config;
    }

    public void setConfig(BranchRataConfigData config) {
        this.config = config;
    }
}
