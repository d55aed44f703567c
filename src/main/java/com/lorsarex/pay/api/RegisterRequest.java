/*
 * Registers a user and resets a password through two endpoints, api.php/user/register/ and
 * api.php/user/resetpwd/, both reading from a RegisterParams object and reporting through the same
 * untyped callback.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.RegisterParams;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class RegisterRequest extends ForwardingCallback {
    public RegisterRequest(ResultCallback callback) {
        super(callback);
    }

    /**
     * Six text parts are sent in the order mobile, code, password, invite_mobile, lfid, type;
     * params must not be null, since its getters are called first.
     */
    public void register(RegisterParams params){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/register/")
                        .register(RequestPartFactory.createTextPart(params.getMobile()), RequestPartFactory.createTextPart(params.getCode()), RequestPartFactory.createTextPart(params.getPassword()), RequestPartFactory.createTextPart(params.getInvite_mobile()),RequestPartFactory.createTextPart(params.getLfid()),RequestPartFactory.createTextPart(params.getType())));
    }

    /**
     * Sends only the first three of those fields, mobile, code and password, to a different path,
     * so the same params object can feed both calls.
     */
    public void resetPassword(RegisterParams params){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/resetpwd/")
                        .resetPassword(RequestPartFactory.createTextPart(params.getMobile()), RequestPartFactory.createTextPart(params.getCode()), RequestPartFactory.createTextPart(params.getPassword())));
    }
}
