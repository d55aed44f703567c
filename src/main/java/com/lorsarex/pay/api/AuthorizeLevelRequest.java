package com.lorsarex.pay.api;

import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class AuthorizeLevelRequest extends ForwardingCallback {
    public AuthorizeLevelRequest(ResultCallback callback) {
        super(callback);
    }

    /**
     * Sends uc_id as the only text part; the callback type is raw, so no result type is
     * declared.
     */
    public void authorizeLevel(String uc_id){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/levelFee/authorize/")
                        .authorizeLevel(RequestPartFactory.createTextPart(uc_id)));
    }
}
