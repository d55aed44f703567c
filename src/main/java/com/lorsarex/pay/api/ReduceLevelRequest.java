package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.PreferenceInfo;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class ReduceLevelRequest extends ForwardingCallback<PreferenceInfo> {
    public ReduceLevelRequest(ResultCallback<PreferenceInfo> callback) {
        super(callback);
    }

    /**
     * Sends ptid then ctid as text parts; no check on either value is made here before enqueueing.
     */
    public void reduceLevel(String ptid,String ctid){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/account/reduce_level/")
                        .fetchPreference(RequestPartFactory.createTextPart(ptid), RequestPartFactory.createTextPart(ctid)));
    }
}
