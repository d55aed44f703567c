/*
 * Deletes a bank card on the server. deleteBankCard wraps the card id and usid as text parts and
 * sends them to a fixed endpoint, and the String reply reaches the presenter callback through
 * ForwardingCallback.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class BankCardDeleteRequest extends ForwardingCallback<String> {

    public BankCardDeleteRequest(ResultCallback<String> callback) {
        super(callback);
    }

    public void deleteBankCard(String id, String usid) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/user/bank_card_del/")
                .bankCardDel(RequestPartFactory.createTextPart(id), RequestPartFactory.createTextPart(usid)));
    }
}
