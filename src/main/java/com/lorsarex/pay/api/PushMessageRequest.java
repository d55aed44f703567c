package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.MessageData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class PushMessageRequest extends ForwardingCallback<MessageData> {
    public PushMessageRequest(ResultCallback<MessageData> callback) {
        super(callback);
    }

    /**
     * id is wrapped as a single text part, and this object is the handler passed to request.
     */
    public void pullPushMessages(String id){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/msg/pullJpushMsg/")
                        .fetchMessage(RequestPartFactory.createTextPart(id)));
    }
}
