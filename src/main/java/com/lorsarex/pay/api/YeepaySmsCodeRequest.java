/*
 * Asks the api.php/fdyeepay/yeesms_d0/ path for a fee quote with an SMS step, choosing between a
 * saved-card form and a full credit-card form; the result is typed as Top38FeeInfo and goes to the
 * handler built around the caller's callback.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.PayParams;
import com.lorsarex.pay.bean.Top38FeeInfo;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class YeepaySmsCodeRequest extends ForwardingCallback<Top38FeeInfo> {
    public YeepaySmsCodeRequest(ResultCallback<Top38FeeInfo> callback) {
        super(callback);
    }

    /**
     * params must not be null, because its getters run in both branches; existCard alone decides
     * the service method and how many parts are sent.
     */
    public void requestSmsCode(PayParams params, boolean existCard){
        // A saved card sends four parts through queryCardFee: mobile, order_sn, order_type and
        // card_id.
        if (existCard){
            RequestManager.getInstance()
                    .request(this, ApiClient.getInstance()
                            .createService("api.php/fdyeepay/yeesms_d0/")
                            .queryCardFee(RequestPartFactory.createTextPart(params.getMobile()),RequestPartFactory.createTextPart(params.getOrder_sn()),RequestPartFactory.createTextPart(params.getOrder_type()),RequestPartFactory.createTextPart(params.getCard_id())));
        }else {
            // Without a saved card nine parts go through queryCreditFee: mobile, order_sn,
            // order_type, credit_no, credit_time, credit_cvv, card_no, card_name and bank; bank is
            // the one field added beyond the eight sent by the yeesms credit form.
            RequestManager.getInstance()
                    .request(this, ApiClient.getInstance()
                            .createService("api.php/fdyeepay/yeesms_d0/")
                            .queryCreditFee(RequestPartFactory.createTextPart(params.getMobile()),RequestPartFactory.createTextPart(params.getOrder_sn()),RequestPartFactory.createTextPart(params.getOrder_type()),RequestPartFactory.createTextPart(params.getCredit_no()),RequestPartFactory.createTextPart(params.getCredit_time()),RequestPartFactory.createTextPart(params.getCredit_cvv()),RequestPartFactory.createTextPart(params.getCard_no()),RequestPartFactory.createTextPart(params.getCard_name()),RequestPartFactory.createTextPart(params.getBank())));
        }
    }
}
