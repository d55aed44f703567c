package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.OrderStatusInfo;
import com.lorsarex.pay.callback.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class AddNewRequest extends ForwardingCallback<OrderStatusInfo> {
    public AddNewRequest(ResultCallback<OrderStatusInfo> callback) {
        super(callback);
    }

    /**
     * Same four-part submitOrder body as AddFdRequest, with the fourth part fixed at "1"; the path
     * is the only difference.
     */
    public void addNew(String id,String level,String page) {
        RequestManager.getInstance()
                .enqueue(this, ApiClient.getInstance()
                        .withPath("api.php/orderFtf/addNew/")
                        .submitOrder(RequestPartFactory.createTextPart(id), RequestPartFactory.createTextPart(level), RequestPartFactory.createTextPart(page),RequestPartFactory.createTextPart("1")));
    }
}
