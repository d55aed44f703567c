/*
 * Logs in with a mobile number and password at the api.php/user/login/ path, handing this object,
 * built around a LoginData callback, to RequestManager as the handler.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class LoginRequest extends ForwardingCallback<LoginData> {
    public LoginRequest(ResultCallback<LoginData> callback) {
        super(callback);
    }

    /**
     * mobile goes first and password second, each as a text part; neither is checked or altered
     * here before being queued.
     */
    public void login(String mobile,String password){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/login/")
                        .login(RequestPartFactory.createTextPart(mobile),RequestPartFactory.createTextPart(password)));
    }
}
