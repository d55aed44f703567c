/*
 * Fetches account data from the api.php/user/account/ path with no parameters; this object, built
 * around the caller's ResultCallback typed to Account_Data, is the handler given to
 * RequestManager.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.Account_Data;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;

public class AccountRequest extends ForwardingCallback<Account_Data> {
    public AccountRequest(ResultCallback<Account_Data> callback) {
        super(callback);
    }

    /**
     * Each call builds a new service for the path and queues a fresh fetchAccount call.
     */
    public void loadAccount() {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/account/")
                        .fetchAccount());
    }
}
