/*
 * Submits feedback to the opinionAdd endpoint: each string is wrapped as a text part, and this
 * object is registered as the callback with the shared RequestManager.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class OpinionAddRequest extends ForwardingCallback {

    public OpinionAddRequest(ResultCallback callback) {
        super(callback);
    }

    /**
     * Content, mobile and type reach sendFeedback by position, so their order must match the
     * service method's parameters.
     */
    public void addOpinion(String content, String mobile, String type) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/msg/opinionAdd/")
                .sendFeedback(RequestPartFactory.createTextPart(content), RequestPartFactory.createTextPart(mobile),
                        RequestPartFactory.createTextPart(type)));
    }
}
