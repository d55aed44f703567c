/*
 * Submits an order with amount, order number and ptid to the api.php/orderFtf/addfd/ path, handing
 * this object, built around an OrderStatusInfo callback, to RequestManager as the handler.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.OrderStatusInfo;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class AddFdRequest extends ForwardingCallback<OrderStatusInfo> {
    public AddFdRequest(ResultCallback<OrderStatusInfo> callback) {
        super(callback);
    }

    /**
     * money, c_order_sn and ptid are sent as given; the trailing "1" is constant, so callers cannot
     * change it.
     */
    public void addFd(String money,String c_order_sn,String ptid) {
        // A new service and four new text parts are built on every call, so repeated calls each
        // queue their own request with no reuse of earlier parts.
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/orderFtf/addfd/")
                        .submitOrder(RequestPartFactory.createTextPart(money), RequestPartFactory.createTextPart(c_order_sn), RequestPartFactory.createTextPart(ptid),RequestPartFactory.createTextPart("1")));
    }
}
