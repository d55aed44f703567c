/*
 * Fetches bank data from the api.php/setting/bankList/ path with no parameters, handing this
 * object, built around a BankData callback, to RequestManager as the handler.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.BankData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;

public class BankListRequest extends ForwardingCallback<BankData> {
    public BankListRequest(ResultCallback<BankData> callback) {
        super(callback);
    }

    /**
     * Shares fetchBanks with loadBankListPay; only the path passed to createService tells the two
     * apart.
     */
    public void loadBankList(){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/setting/bankList/")
                        .fetchBanks());
    }
}
