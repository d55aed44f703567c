/*
 * Fetches the list of pay types from the api.php/paySetting/payType_2/ path with no parameters,
 * handing this object, built around a callback for an ArrayList of Pay_typeInfo, to
 * RequestManager.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.Pay_typeInfo;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;

import java.util.ArrayList;

/**
 * The result type is a list, not a single bean, so the callback receives every pay type in one
 * ArrayList.
 */
public class PayTypeRequest extends ForwardingCallback<ArrayList<Pay_typeInfo>> {

    public PayTypeRequest(ResultCallback<ArrayList<Pay_typeInfo>> callback) {
        super(callback);
    }

    public void loadPayTypes(){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/paySetting/payType_2/")
                        .fetchPayTypes());
    }
}
