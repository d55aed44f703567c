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
     * All four values are sent as text parts in argument order, so swapping level, keywords or page
     * changes which field each fills.
     */
    public void loadChildUsers(String status,String level,String keywords,String page){
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/user/childUser/")
                        .searchBranchOffice(RequestPartFactory.createTextPart(status),RequestPartFactory.createTextPart(level),RequestPartFactory.createTextPart(keywords),RequestPartFactory.createTextPart(page)));
    }
}
