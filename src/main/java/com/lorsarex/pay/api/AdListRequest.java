package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.AD_Data;
import com.lorsarex.pay.callback.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class AdListRequest extends ForwardingCallback<AD_Data> {
    public AdListRequest(ResultCallback<AD_Data> callback) {
        super(callback);
    }

    /**
     * The second part is always the literal "1"; only locationId varies between calls.
     */
    public void loadAdList(String locationId){
        RequestManager.getInstance()
                .enqueue(this, ApiClient.getInstance()
                        .withPath("api.php/msg/adList/")
                        .getAdList(RequestPartFactory.createTextPart(locationId),RequestPartFactory.createTextPart("1")));
    }
}
