/*
 * Sends bank details, region, a bank_front value and the name to the user_base_2 endpoint as eight
 * text parts, with name last, unlike the other user_base requests. The callback is raw, so the
 * reply arrives untyped.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class UserBaseTwoRequest extends ForwardingCallback {

    public UserBaseTwoRequest(ResultCallback callback) {
        super(callback);
    }

    public void fetchUserBaseTwo(String bank, String bank_name, String bank_no, String province,
                                 String city, String area, String bank_front, String name) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/user/user_base_2/")
                .recognizeBankCard(RequestPartFactory.createTextPart(bank), RequestPartFactory.createTextPart(bank_name),
                        RequestPartFactory.createTextPart(bank_no), RequestPartFactory.createTextPart(province),
                        RequestPartFactory.createTextPart(city), RequestPartFactory.createTextPart(area),
                        RequestPartFactory.createTextPart(bank_front), RequestPartFactory.createTextPart(name)));
    }
}
