package com.lorsarex.pay.api;

import com.lorsarex.pay.callback.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class OrderUpdateRequest extends ForwardingCallback {
    public OrderUpdateRequest(ResultCallback callback) {
        super(callback);
    }

    /**
     * Sends only orderId, as a single text part, to the update path.
     */
    public void updateOrder(String orderId) {
        RequestManager.getInstance()
                .enqueue(this, ApiClient.getInstance()
                        .withPath("api.php/orderFtf/update/")
                        .updateOrder(RequestPartFactory.createTextPart(orderId)));
    }
}
