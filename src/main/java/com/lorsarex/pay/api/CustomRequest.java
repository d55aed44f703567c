/*
 * Submits a payment to an endpoint the caller chooses. ptid, ctid, money and doRight go as four
 * text parts in that order, and the raw ForwardingCallback type means the reply reaches the
 * callback untyped.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class CustomRequest extends ForwardingCallback {

    public CustomRequest(ResultCallback callback) {
        super(callback);
    }

    /**
     * url goes straight to createService, so the caller supplies the full endpoint path instead of
     * one fixed here.
     */
    public void submitCustom(String url, String ptid, String ctid, String money, String doRight) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService(url)
                .submitPayment(RequestPartFactory.createTextPart(ptid), RequestPartFactory.createTextPart(ctid),
                        RequestPartFactory.createTextPart(money), RequestPartFactory.createTextPart(doRight)));
    }
}
