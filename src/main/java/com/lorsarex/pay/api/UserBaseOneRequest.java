package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class UserBaseOneRequest extends ForwardingCallback<LoginData> {

    public UserBaseOneRequest(ResultCallback<LoginData> callback) {
        super(callback);
    }

    public void fetchUserBaseOne(String name, String idcard, String redeem_pwd, String type,
                                 String backFront, String backBack, String otherFront, String otherBack) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/user/user_base_1/")
                .bindBankCard(RequestPartFactory.createTextPart(name), RequestPartFactory.createTextPart(idcard),
                        RequestPartFactory.createTextPart(redeem_pwd), RequestPartFactory.createTextPart(type),
                        RequestPartFactory.createTextPart(backFront), RequestPartFactory.createTextPart(backBack),
                        RequestPartFactory.createTextPart(otherFront), RequestPartFactory.createTextPart(otherBack)));
    }
}
