package com.lorsarex.pay.api;

import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class SplitDetailRequest extends ForwardingCallback {
    public SplitDetailRequest(ResultCallback callback) {
        super(callback);
    }

    /**
     * Parts are sent in argument order: userid, page, then balancelog_id, each as a text part.
     */
    public void loadSplitDetail(String userid,String page,String balancelog_id){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/split_detail/")
                        .searchSplits(RequestPartFactory.createTextPart(userid),RequestPartFactory.createTextPart(page),RequestPartFactory.createTextPart(balancelog_id)));
    }
}
