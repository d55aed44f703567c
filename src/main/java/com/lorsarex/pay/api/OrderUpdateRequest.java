/*
 * Sends one order id to the api.php/orderFtf/update/ path through updateOrder; the callback is
 * untyped, so no result type is declared.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class OrderUpdateRequest extends ForwardingCallback {
    public OrderUpdateRequest(ResultCallback callback) {
        super(callback);
    }

    /**
     * orderId is the only part, wrapped as text, and a fresh service is built on every call.
     */
    public void updateOrder(String orderId) {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/orderFtf/update/")
                        .updateOrder(RequestPartFactory.createTextPart(orderId)));
    }
}
