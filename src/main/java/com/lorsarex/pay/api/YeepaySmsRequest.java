/*
 * Asks the api.php/yeepay/yeesms/ path for an SMS code for a payment, choosing between a
 * saved-card form and a full credit-card form; the GetCodeInfo result goes to the handler built
 * around the caller's callback.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.GetCodeInfo;
import com.lorsarex.pay.bean.PayParams;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class YeepaySmsRequest extends ForwardingCallback<GetCodeInfo> {
    public YeepaySmsRequest(ResultCallback<GetCodeInfo> callback) {
        super(callback);
    }

    /**
     * params must not be null, as every branch calls its getters; existCard picks the service
     * method and the number of parts.
     */
    public void requestYeepaySmsCode(PayParams params,boolean existCard){
        // With a saved card four parts go through requestCardCode: mobile, order_sn, order_type
        // and card_id.
        if (existCard){
            RequestManager.getInstance()
                    .request(this, ApiClient.getInstance()
                            .createService("api.php/yeepay/yeesms/")
                            .requestCardCode(RequestPartFactory.createTextPart(params.getMobile()),RequestPartFactory.createTextPart(params.getOrder_sn()),RequestPartFactory.createTextPart(params.getOrder_type()),RequestPartFactory.createTextPart(params.getCard_id())));
        }else {
            // Without a saved card eight parts go through requestCreditCode: mobile, order_sn,
            // order_type, credit_no, credit_time, credit_cvv, card_no and card_name; both branches
            // share the same path, unlike the fdyeepay variant's path.
            RequestManager.getInstance()
                    .request(this, ApiClient.getInstance()
                            .createService("api.php/yeepay/yeesms/")
                            .requestCreditCode(RequestPartFactory.createTextPart(params.getMobile()),RequestPartFactory.createTextPart(params.getOrder_sn()),RequestPartFactory.createTextPart(params.getOrder_type()),RequestPartFactory.createTextPart(params.getCredit_no()),RequestPartFactory.createTextPart(params.getCredit_time()),RequestPartFactory.createTextPart(params.getCredit_cvv()),RequestPartFactory.createTextPart(params.getCard_no()),RequestPartFactory.createTextPart(params.getCard_name())));
        }
    }
}
