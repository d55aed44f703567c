/*
 * Submits a pay code with an item id to the api.php/codePay2/payCode/ path, handing this object,
 * built around the caller's callback, to RequestManager as the handler.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class PayCodeRequest extends ForwardingCallback<Object> {
    /**
     * Accepts an untyped ResultCallback even though the class is typed to Object, so any callback
     * can be passed without a type argument.
     */
    public PayCodeRequest(ResultCallback callback) {
        super(callback);
    }

    /**
     * sn comes before itemid, matching submitPayCode's parameter order; the result is
     * typed only as Object.
     */
    public void submitPayCode(String sn,String itemid) {
        // Both parts are built anew on each call and sent as given, with no check for empty
        // values.
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/codePay2/payCode/")
                        .submitPayCode(RequestPartFactory.createTextPart(sn), RequestPartFactory.createTextPart(itemid)));
    }
}
