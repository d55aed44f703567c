/*
 * Calls the codePay query_result endpoint with two text parts, registering this object, typed for
 * QR_QueryResult, as the callback with the shared RequestManager.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.QR_QueryResult;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class QrQueryResultRequest extends ForwardingCallback<QR_QueryResult> {

    public QrQueryResultRequest(ResultCallback<QR_QueryResult> callback) {
        super(callback);
    }

    /**
     * Ptid is passed before order_sn, so swapping the arguments would send each value in the
     * other's position.
     */
    public void queryResult(String ptid, String order_sn) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/codePay/query_result/")
                .queryQrResult(RequestPartFactory.createTextPart(ptid), RequestPartFactory.createTextPart(order_sn)));
    }
}
