/*
 * Fetches bank data from the api.php/setting/bankListPay/ path with no parameters, handing this
 * object, built around a BankData callback, to RequestManager as the handler.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.BankData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;

public class BankListPayRequest extends ForwardingCallback<BankData> {
    public BankListPayRequest(ResultCallback<BankData> callback) {
        super(callback);
    }

    /**
     * Uses the same fetchBanks call and BankData result as loadBankList, differing only in the
     * path given to createService.
     */
    public void loadBankListPay() {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/setting/bankListPay/")
                        .fetchBanks());
    }
}
