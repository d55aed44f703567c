/*
 * Sends a selfie url and a second url, selfie first, as two text parts to the liveness check
 * endpoint. The CheckLivenessInfo result goes to the presenter callback, and swapping the
 * arguments would swap the values the server receives.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.CheckLivenessInfo;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class LivenessCheckRequest extends ForwardingCallback<CheckLivenessInfo> {

    public LivenessCheckRequest(ResultCallback<CheckLivenessInfo> callback) {
        super(callback);
    }

    public void checkLiveness(String selfie_url, String url) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/user/check_liveness/")
                .checkLiveness(RequestPartFactory.createTextPart(selfie_url), RequestPartFactory.createTextPart(url)));
    }
}
