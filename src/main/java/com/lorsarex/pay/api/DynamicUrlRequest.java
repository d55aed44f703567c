/*
 * Posts mobile, time and md5Str through verifySign to a path chosen by the caller, so one class
 * can serve any endpoint taking these three values; its callback is untyped.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class DynamicUrlRequest extends ForwardingCallback {
    /**
     * Path passed to createService on each postToUrl call; set once in the constructor and not
     * changed afterwards.
     */
    private String url;

    public DynamicUrlRequest(String url, ResultCallback callback) {
        super(callback);
        // Kept rather than used at once, so one instance can post several times to the same path.
        this.url = url;
    }

    /**
     * Parts go in the order mobile, time, md5Str, to the path given to the constructor.
     */
    public void postToUrl(String mobile, String time, String md5Str) {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService(url)
                        .verifySign(RequestPartFactory.createTextPart(mobile),
                                RequestPartFactory.createTextPart(time),
                                RequestPartFactory.createTextPart(md5Str)));
    }
}
