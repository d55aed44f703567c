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
     * id, level and page are sent as given; the trailing "1" is constant, so callers cannot change
     * it.
     */
    public void addFd(String id,String level,String page) {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/orderFtf/addfd/")
                        .fetchOrderStatus(RequestPartFactory.createTextPart(id), RequestPartFactory.createTextPart(level), RequestPartFactory.createTextPart(page),RequestPartFactory.createTextPart("1")));
    }
}
