package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.MessageData;
import com.lorsarex.pay.callback.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class PushMessageRequest extends ForwardingCallback<MessageData> {
    public PushMessageRequest(ResultCallback<MessageData> callback) {
        super(callback);
    }

    /**
     * userId is wrapped as a single text part, and this object is the handler passed to enqueue.
     */
    public void pullPushMessages(String userId){
        RequestManager.getInstance()
                .enqueue(this, ApiClient.getInstance()
                        .withPath("api.php/msg/pullJpushMsg/")
                        .pullPushMessages(RequestPartFactory.createTextPart(userId)));
    }
}
