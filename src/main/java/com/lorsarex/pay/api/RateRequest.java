/*
 * Fetches rate data for one level from the api.php/levelFee/rate/ path, handing this object to
 * RequestManager as the handler; the class is typed to RateData.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.RateData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class RateRequest extends ForwardingCallback<RateData> {
    /**
     * Takes an untyped ResultCallback, so callers can pass a callback with no type argument.
     */
    public RateRequest(ResultCallback callback) {
        super(callback);
    }

    /**
     * level is the only part, sent as text and not checked here.
     */
    public void loadRate(String level){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/levelFee/rate/")
                        .fetchRate(RequestPartFactory.createTextPart(level)));
    }
}
