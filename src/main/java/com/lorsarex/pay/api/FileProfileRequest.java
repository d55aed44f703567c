package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class FileProfileRequest extends ForwardingCallback<LoginData> {
    public FileProfileRequest(ResultCallback<LoginData> callback) {
        super(callback);
    }

    /**
     * age is sent as a string text part between id and name; the result is typed as LoginData.
     */
    public void updateFileProfile(String id,String age,String name) {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/file_profile/")
                        .uploadIdCard(RequestPartFactory.createTextPart(id),RequestPartFactory.createTextPart(age),RequestPartFactory.createTextPart(name)));
    }
}
