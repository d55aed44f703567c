package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class UserBaseRequest extends ForwardingCallback<LoginData> {

    public UserBaseRequest(ResultCallback<LoginData> callback) {
        super(callback);
    }

    public void fetchUserBase(String name, String idcard, String redeem_pwd, String type, String backFront,
                              String backBack, String otherType, String otherFront, String otherBack) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/user/user_base/")
                .bindBankCardWithAddress(RequestPartFactory.createTextPart(name), RequestPartFactory.createTextPart(idcard),
                        RequestPartFactory.createTextPart(redeem_pwd), RequestPartFactory.createTextPart(type),
                        RequestPartFactory.createTextPart(backFront), RequestPartFactory.createTextPart(backBack),
                        RequestPartFactory.createTextPart(otherType), RequestPartFactory.createTextPart(otherFront),
                        RequestPartFactory.createTextPart(otherBack)));
    }
}
