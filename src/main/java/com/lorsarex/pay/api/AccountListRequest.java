package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.BillData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class AccountListRequest extends ForwardingCallback<BillData> {
    public AccountListRequest(ResultCallback<BillData> callback) {
        super(callback);
    }

    /**
     * Page is passed as a string, not a number, and is sent as the second text part after status.
     */
    public void loadAccountList(String status,String page){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/index/accountList/")
                        .fetchBills(RequestPartFactory.createTextPart(status),RequestPartFactory.createTextPart(page)));
    }
}
