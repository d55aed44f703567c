package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.PushMessageData;
import com.lorsarex.pay.callback.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;

public class PushListRequest extends ForwardingCallback<PushMessageData> {
    public PushListRequest(ResultCallback<PushMessageData> callback) {
        super(callback);
    }

    /**
     * Takes no user or page argument; the same path is requested on every call.
     */
    public void loadPushList(){
        RequestManager.getInstance()
                .enqueue(this, ApiClient.getInstance()
                        .withPath("api.php/msg/pushList/")
                        .getPushList());
    }
}
