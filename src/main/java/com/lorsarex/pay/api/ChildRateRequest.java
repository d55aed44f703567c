/*
 * Asks the server for the rate of one child id, sent as a single text part, and forwards the
 * RateData result to the presenter callback.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.RateData;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class ChildRateRequest extends ForwardingCallback<RateData> {

    /**
     * The raw ResultCallback is handed to the generic super constructor unchecked, so the caller
     * must supply a callback that accepts RateData.
     */
    public ChildRateRequest(ResultCallback callback) {
        super(callback);
    }

    public void getChildRate(String child_id) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/levelFee/child_rate/")
                .fetchChildRate(RequestPartFactory.createTextPart(child_id)));
    }
}
