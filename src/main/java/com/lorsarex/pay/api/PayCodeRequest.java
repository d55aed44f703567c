package com.lorsarex.pay.api;

import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class PayCodeRequest extends ForwardingCallback<Object> {
    public PayCodeRequest(ResultCallback callback) {
        super(callback);
    }

    /**
     * event_id comes before pay_code, matching submitPayCode's parameter order; the result is
     * typed only as Object.
     */
    public void submitPayCode(String event_id,String pay_code) {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/codePay2/payCode/")
                        .queryItemText(RequestPartFactory.createTextPart(event_id), RequestPartFactory.createTextPart(pay_code)));
    }
}
