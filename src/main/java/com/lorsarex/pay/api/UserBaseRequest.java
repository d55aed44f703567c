/*
 * Submits name, card_no, the bank fields, bank_address and the province, city and area to the
 * user_base endpoint as nine text parts. It expects LoginData back through the presenter callback.
 */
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

    public void fetchUserBase(String name, String card_no, String bank, String bank_name, String bank_no,
                              String bank_address, String province, String city, String area) {
        // Part order follows the parameter list exactly. bank_address sits between bank_no and
        // province, so moving it would shift every later field to the wrong value.
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/user/user_base/")
                .bindBankCardWithAddress(RequestPartFactory.createTextPart(name), RequestPartFactory.createTextPart(card_no),
                        RequestPartFactory.createTextPart(bank), RequestPartFactory.createTextPart(bank_name),
                        RequestPartFactory.createTextPart(bank_no), RequestPartFactory.createTextPart(bank_address),
                        RequestPartFactory.createTextPart(province), RequestPartFactory.createTextPart(city),
                        RequestPartFactory.createTextPart(area)));
    }
}
