package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.OrderStatusInfo;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class CappedUpgradeRequest extends ForwardingCallback<OrderStatusInfo> {
    public CappedUpgradeRequest(ResultCallback<OrderStatusInfo> callback) {
        super(callback);
    }

    /**
     * Shares submitOrder with AddLowrates, AddFd and AddNew; the fourth part is always the literal
     * "1" here.
     */
    public void upgradeCapped(String id,String level,String page) {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/capped_upgrade/")
                        .fetchOrderStatus(RequestPartFactory.createTextPart(id), RequestPartFactory.createTextPart(level), RequestPartFactory.createTextPart(page),RequestPartFactory.createTextPart("1")));
    }
}
