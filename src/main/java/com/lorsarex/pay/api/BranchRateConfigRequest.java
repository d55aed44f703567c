/*
 * Fetches the increment fee range as a BranchRataConfigResult with no parameters. RequestManager
 * runs the call with this object as its callback, so the result reaches the presenter's
 * ResultCallback.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.BranchRataConfigResult;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.presenter.ResultCallback;

public class BranchRateConfigRequest extends ForwardingCallback<BranchRataConfigResult> {

    public BranchRateConfigRequest(ResultCallback<BranchRataConfigResult> callback) {
        super(callback);
    }

    public void fetchIncrementFeeRange() {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/index/increment_fee_range/").fetchBranchRateConfig());
    }
}
