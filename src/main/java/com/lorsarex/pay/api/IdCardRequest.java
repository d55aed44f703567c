/*
 * Sends one image url as a text part to the ID card endpoint. The resulting IdCardInfo, or the
 * error message, goes to the presenter callback via ForwardingCallback.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.IdCardInfo;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class IdCardRequest extends ForwardingCallback<IdCardInfo> {

    public IdCardRequest(ResultCallback<IdCardInfo> callback) {
        super(callback);
    }

    public void fetchIdCard(String url) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/user/idcard/")
                .recognizeIdCard(RequestPartFactory.createTextPart(url)));
    }
}
