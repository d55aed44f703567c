/*
 * Fetches content for one key, sent as a text part, and hands the IntroduceData reply to the
 * presenter callback through ForwardingCallback. Each call issues one independent request.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.IntroduceData;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;
import com.lorsarex.pay.presenter.ResultCallback;

public class ContentRequest extends ForwardingCallback<IntroduceData> {

    public ContentRequest(ResultCallback<IntroduceData> callback) {
        super(callback);
    }

    public void fetchContent(String key) {
        RequestManager.getInstance().request(this, ApiClient.getInstance().createService("api.php/index/content/")
                .fetchIntroduce(RequestPartFactory.createTextPart(key)));
    }
}
