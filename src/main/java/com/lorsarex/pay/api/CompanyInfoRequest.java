/*
 * Loads CompanyData from a fixed endpoint with no request parameters and forwards success, error
 * and loading changes to the given presenter callback.
 */
package com.lorsarex.pay.api;

import android.content.Context;

import com.lorsarex.pay.bean.CompanyData;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.presenter.ResultCallback;

public class CompanyInfoRequest extends ForwardingCallback<CompanyData> {

    public CompanyInfoRequest(Context ctx, ResultCallback<CompanyData> callback) {
        super(callback);
    }

    public void fetchCompanyInfo() {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/index/oem/").fetchCompanyData());
    }
}
