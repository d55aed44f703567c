/*
 * Sends a head picture value to the api.php/user/profile_img/ path through uploadHeadPic, handing
 * this object, built around a PhotoData callback, to RequestManager.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.PhotoData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class ProfileImageRequest extends ForwardingCallback<PhotoData> {
    public ProfileImageRequest(ResultCallback<PhotoData> callback) {
        super(callback);
    }

    /**
     * Sends only headpic as a text part; this method attaches no image data.
     */
    public void updateProfileImage(String headpic) {
        // A new service and a single text part are built on each call; headpic is not checked
        // here, so an empty string is sent as is.
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/profile_img/")
                        .uploadHeadPic(RequestPartFactory.createTextPart(headpic)));
    }
}
