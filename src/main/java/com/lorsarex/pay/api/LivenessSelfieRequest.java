/*
 * Submits identity details for a selfie check: card number, name, the issuing and validity fields,
 * the front and back card image urls and the selfie url. Each is wrapped as a text part and passed
 * in that order. The CheckLivenessInfo reply reaches the presenter through ForwardingCallback.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.CheckLivenessInfo;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class LivenessSelfieRequest extends ForwardingCallback<CheckLivenessInfo> {

    public LivenessSelfieRequest(ResultCallback<CheckLivenessInfo> callback) {
        super(callback);
    }

    public void verifySelfie(String card_no, String name, String IdCard_issued, String IdCard_is_valid,
                             String card_front, String card_back, String selfie_url) {
        // The seven parts are positional, so reordering them here changes which value the server
        // receives for each field.
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/user/liveness_selfie_verification/")
                .checkIdCardLiveness(RequestPartFactory.createTextPart(card_no), RequestPartFactory.createTextPart(name),
                        RequestPartFactory.createTextPart(IdCard_issued), RequestPartFactory.createTextPart(IdCard_is_valid),
                        RequestPartFactory.createTextPart(card_front), RequestPartFactory.createTextPart(card_back),
                        RequestPartFactory.createTextPart(selfie_url)));
    }
}
