/*
 * Fetches bank card records for one user id from the api.php/user/bank_card/ path, handing this
 * object, built around a HistoryBank callback, to RequestManager.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.HistoryBank;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class BankCardRequest extends ForwardingCallback<HistoryBank> {
    public BankCardRequest(ResultCallback<HistoryBank> callback) {
        super(callback);
    }

    /**
     * userid is the only part sent, wrapped as a text part; a new service and part are built on
     * each call, and the value is not checked first.
     */
    public void loadBankCard(String userid){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/bank_card/")
                        .fetchHistoryBanks(RequestPartFactory.createTextPart(userid)));
    }
}
