/*
 * Sends one bank card OCR call with the given url as a text part, and ForwardingCallback passes
 * the parsed BankCardInfo on to the callback given at construction.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.BankCardInfo;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class BankCardOcrRequest extends ForwardingCallback<BankCardInfo> {

    public BankCardOcrRequest(ResultCallback<BankCardInfo> callback) {
        super(callback);
    }

    public void fetchBankCard(String url) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/user/bankCard/")
                .ocrBankCard(RequestPartFactory.createTextPart(url)));
    }
}
