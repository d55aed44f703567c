/*
 * Asks the api.php/fdyeepay/yeesms/ path for an SMS code for a payment, choosing between a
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

public class FdYeepaySmsRequest extends ForwardingCallback<GetCodeInfo> {
    public FdYeepaySmsRequest(ResultCallback<GetCodeInfo> callback) {
        super(callback);
    }

    /**
     * params must not be null, since every branch calls its getters first; existCard alone picks
     * which service method and how many parts are sent.
     */
    public void requestFdSmsCode(PayParams params, boolean existCard){
        // With a saved card only mobile, order_sn, order_type and card_id are sent, four parts in
        // all, through requestCardCode.
        if (existCard){
            RequestManager.getInstance()
                    .request(this, ApiClient.getInstance()
                            .createService("api.php/fdyeepay/yeesms/")
                            .requestCardCode(RequestPartFactory.createTextPart(params.getMobile()),RequestPartFactory.createTextPart(params.getOrder_sn()),RequestPartFactory.createTextPart(params.getOrder_type()),RequestPartFactory.createTextPart(params.getCard_id())));
        }else {
            // Without a saved card eight parts go through requestCreditCode: mobile, order_sn,
            // order_type, credit_no, credit_time, credit_cvv, card_no and card_name, in that
            // order; the path is the same as the saved-card branch.
            RequestManager.getInstance()
                    .request(this, ApiClient.getInstance()
                            .createService("api.php/fdyeepay/yeesms/")
                            .requestCreditCode(RequestPartFactory.createTextPart(params.getMobile()),RequestPartFactory.createTextPart(params.getOrder_sn()),RequestPartFactory.createTextPart(params.getOrder_type()),RequestPartFactory.createTextPart(params.getCredit_no()),RequestPartFactory.createTextPart(params.getCredit_time()),RequestPartFactory.createTextPart(params.getCredit_cvv()),RequestPartFactory.createTextPart(params.getCard_no()),RequestPartFactory.createTextPart(params.getCard_name())));
        }
    }
}
