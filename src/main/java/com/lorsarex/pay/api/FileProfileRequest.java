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
     * card_back is sent as a string text part between card_front and card_hand; the result is
     * typed as LoginData.
     */
    public void updateFileProfile(String card_front,String card_back,String card_hand) {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/file_profile/")
                        .uploadIdCard(RequestPartFactory.createTextPart(card_front),RequestPartFactory.createTextPart(card_back),RequestPartFactory.createTextPart(card_hand)));
    }
}
