/*
 * Submits an upgrade order to the api.php/user/capped_upgrade/ path, reusing the four-part
 * submitOrder call, and hands this object, built around an OrderStatusInfo callback, to
 * RequestManager.
 */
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
     * Parts go as money, c_order_sn, ptid, then the constant "1"; the path sits under user/ rather
     * than orderFtf/, but the part layout is the same.
     */
    public void upgradeCapped(String money,String c_order_sn,String ptid) {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/capped_upgrade/")
                        .submitOrder(RequestPartFactory.createTextPart(money), RequestPartFactory.createTextPart(c_order_sn), RequestPartFactory.createTextPart(ptid),RequestPartFactory.createTextPart("1")));
    }
}
