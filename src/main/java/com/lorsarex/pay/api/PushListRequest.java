/*
 * Fetches push messages from the api.php/msg/pushList/ path with no parameters, handing this
 * object, built around a PushMessageData callback, to RequestManager.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.PushMessageData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;

public class PushListRequest extends ForwardingCallback<PushMessageData> {
    public PushListRequest(ResultCallback<PushMessageData> callback) {
        super(callback);
    }

    /**
     * Each call builds a fresh service and queues a new fetchPushMessages call; nothing is cached
     * between calls.
     */
    public void loadPushList(){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/msg/pushList/")
                        .fetchPushMessages());
    }
}
