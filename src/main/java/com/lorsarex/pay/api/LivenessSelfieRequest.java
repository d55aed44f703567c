package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.CheckLivenessInfo;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class LivenessSelfieRequest extends ForwardingCallback<CheckLivenessInfo> {

    public LivenessSelfieRequest(ResultCallback<CheckLivenessInfo> callback) {
        super(callback);
    }

    public void verifySelfie(String name, String idcard, String sjh, String sessionId, String shot, String sign, String key) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/user/liveness_selfie_verification/")
                .checkIdCardLiveness(RequestPartFactory.createTextPart(name), RequestPartFactory.createTextPart(idcard),
                        RequestPartFactory.createTextPart(sjh), RequestPartFactory.createTextPart(sessionId),
                        RequestPartFactory.createTextPart(shot), RequestPartFactory.createTextPart(sign),
                        RequestPartFactory.createTextPart(key)));
    }
}
