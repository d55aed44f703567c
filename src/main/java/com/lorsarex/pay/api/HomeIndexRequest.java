/*
 * Requests the home index data from a fixed endpoint without parameters. It forwards the
 * Main_Index_DateList result, errors and loading state to the presenter callback.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.Main_Index_DateList;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.presenter.ResultCallback;

public class HomeIndexRequest extends ForwardingCallback<Main_Index_DateList> {

    public HomeIndexRequest(ResultCallback<Main_Index_DateList> callback) {
        super(callback);
    }

    public void fetchHomeIndex() {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/index/index/").fetchMainIndex());
    }
}
