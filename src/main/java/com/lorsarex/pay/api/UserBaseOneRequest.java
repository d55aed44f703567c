/*
 * Submits the holder's name, card_no and bank details plus province, city and area to the
 * user_base_1 endpoint as eight text parts in a fixed order. The reply is parsed as LoginData and
 * forwarded to the presenter callback.
 */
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

    public void fetchUserBaseOne(String name, String card_no, String bank, String bank_name,
                                 String bank_no, String province, String city, String area) {
        // This variant sends no bank_address. UserBaseRequest sends the same fields with
        // bank_address placed right after bank_no.
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/user/user_base_1/")
                .bindBankCard(RequestPartFactory.createTextPart(name), RequestPartFactory.createTextPart(card_no),
                        RequestPartFactory.createTextPart(bank), RequestPartFactory.createTextPart(bank_name),
                        RequestPartFactory.createTextPart(bank_no), RequestPartFactory.createTextPart(province),
                        RequestPartFactory.createTextPart(city), RequestPartFactory.createTextPart(area)));
    }
}
