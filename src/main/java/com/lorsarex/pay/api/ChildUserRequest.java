package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.MyBranchOfficeData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class ChildUserRequest extends ForwardingCallback<MyBranchOfficeData> {
    public ChildUserRequest(ResultCallback<MyBranchOfficeData> callback) {
        super(callback);
    }

    /**
     * All four values are sent as text parts in argument order, so swapping level, page or child
     * changes which field each fills.
     */
    public void loadChildUsers(String userId,String level,String page,String child){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/childUser/")
                        .searchBranchOffice(RequestPartFactory.createTextPart(userId),RequestPartFactory.createTextPart(level),RequestPartFactory.createTextPart(page),RequestPartFactory.createTextPart(child)));
    }
}
