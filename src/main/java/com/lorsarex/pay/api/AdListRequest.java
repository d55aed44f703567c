/*
 * Fetches ads for one location id from the api.php/msg/adList/ path, passing this object, built
 * around an AD_Data callback, to RequestManager as the handler.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.AD_Data;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class AdListRequest extends ForwardingCallback<AD_Data> {
    public AdListRequest(ResultCallback<AD_Data> callback) {
        super(callback);
    }

    /**
     * Two text parts are sent, locationId then the constant "1", so only the location varies
     * between calls; a null or empty locationId goes to RequestPartFactory unchecked.
     */
    public void loadAdList(String locationId){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/msg/adList/")
                        .fetchAdData(RequestPartFactory.createTextPart(locationId),RequestPartFactory.createTextPart("1")));
    }
}
