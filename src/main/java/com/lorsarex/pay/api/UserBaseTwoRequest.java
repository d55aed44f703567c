package com.lorsarex.pay.api;

import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class UserBaseTwoRequest extends ForwardingCallback {

    public UserBaseTwoRequest(ResultCallback callback) {
        super(callback);
    }

    public void fetchUserBaseTwo(String statrep, String name, String idcard, String type,
                                 String backFront, String backBack, String otherFront, String otherBack) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/user/user_base_2/")
                .recognizeBankCard(RequestPartFactory.createTextPart(statrep), RequestPartFactory.createTextPart(name),
                        RequestPartFactory.createTextPart(idcard), RequestPartFactory.createTextPart(type),
                        RequestPartFactory.createTextPart(backFront), RequestPartFactory.createTextPart(backBack),
                        RequestPartFactory.createTextPart(otherFront), RequestPartFactory.createTextPart(otherBack)));
    }
}
