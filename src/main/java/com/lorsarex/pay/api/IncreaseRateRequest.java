/*
 * Sets a fee rate for one uc_id by sending uc_id and fee_rate as text parts in that order. The raw
 * callback type leaves the reply untyped when it reaches the presenter.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class IncreaseRateRequest extends ForwardingCallback {

    public IncreaseRateRequest(ResultCallback callback) {
        super(callback);
    }

    public void increaseRate(String uc_id, String fee_rate) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/levelFee/increase_the_rate/")
                .setFeeRate(RequestPartFactory.createTextPart(uc_id), RequestPartFactory.createTextPart(fee_rate)));
    }
}
