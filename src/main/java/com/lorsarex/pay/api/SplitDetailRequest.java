/*
 * Searches split details by type, keyword and page at the api.php/user/split_detail/ path; the
 * callback is untyped, so no result type is declared.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

/**
 * This object, built around the caller's callback, is the handler given to RequestManager for each
 * search.
 */
public class SplitDetailRequest extends ForwardingCallback {
    public SplitDetailRequest(ResultCallback callback) {
        super(callback);
    }

    /**
     * Parts are sent in argument order: type, keyword, then page, each as a text part.
     */
    public void loadSplitDetail(String type,String keyword,String page){
        // page is a string, so a caller passing "2" gets the second-position value exactly as
        // typed, with no parsing here.
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/split_detail/")
                        .searchSplits(RequestPartFactory.createTextPart(type),RequestPartFactory.createTextPart(keyword),RequestPartFactory.createTextPart(page)));
    }
}
