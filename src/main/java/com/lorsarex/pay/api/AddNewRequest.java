/*
 * Submits an order to the api.php/orderFtf/addNew/ path through submitOrder, handing this object,
 * built around an OrderStatusInfo callback, to RequestManager as the handler.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.OrderStatusInfo;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class AddNewRequest extends ForwardingCallback<OrderStatusInfo> {
    public AddNewRequest(ResultCallback<OrderStatusInfo> callback) {
        super(callback);
    }

    /**
     * Parts go in the order money, c_order_sn, ptid, then the constant "1"; none is checked here,
     * so empty values reach the server as sent.
     */
    public void addNew(String money,String c_order_sn,String ptid) {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/orderFtf/addNew/")
                        .submitOrder(RequestPartFactory.createTextPart(money), RequestPartFactory.createTextPart(c_order_sn), RequestPartFactory.createTextPart(ptid),RequestPartFactory.createTextPart("1")));
    }
}
