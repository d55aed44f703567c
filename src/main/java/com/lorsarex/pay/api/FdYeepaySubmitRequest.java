/*
 * Submits a payment with its SMS code to the api.php/fdyeepay/yeesubmit/ path, using a short form
 * for a saved card and a full form otherwise; the StatusInfo result goes to the handler built
 * around the caller's callback.
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.PayParams;
import com.lorsarex.pay.bean.StatusInfo;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.net.RequestPartFactory;

public class FdYeepaySubmitRequest extends ForwardingCallback<StatusInfo> {
    public FdYeepaySubmitRequest(ResultCallback<StatusInfo> callback) {
        super(callback);
    }

    /**
     * params must not be null, as each branch reads its getters; the code from params is sent in
     * both branches, so the SMS step is expected to have filled it.
     */
    public void submitFdYeepay(PayParams params, boolean existCard){
        // A saved card sends five parts through verifyCardCode: mobile, order_sn, order_type,
        // code, then card_id, with code placed before the card id.
        if (existCard){
            RequestManager.getInstance()
                    .request(this, ApiClient.getInstance()
                            .createService("api.php/fdyeepay/yeesubmit/")
                            .verifyCardCode(RequestPartFactory.createTextPart(params.getMobile()),RequestPartFactory.createTextPart(params.getOrder_sn()),RequestPartFactory.createTextPart(params.getOrder_type()),RequestPartFactory.createTextPart(params.getCode()),RequestPartFactory.createTextPart(params.getCard_id())));
        }else {
            // Without a saved card ten parts go through confirmCreditPayment: mobile, order_sn,
            // order_type, credit_no, credit_time, credit_cvv, card_no, card_name, code and bank,
            // in that order; both branches share one path.
            RequestManager.getInstance()
                    .request(this, ApiClient.getInstance()
                            .createService("api.php/fdyeepay/yeesubmit/")
                            .confirmCreditPayment(RequestPartFactory.createTextPart(params.getMobile()),RequestPartFactory.createTextPart(params.getOrder_sn()),RequestPartFactory.createTextPart(params.getOrder_type()),RequestPartFactory.createTextPart(params.getCredit_no()),RequestPartFactory.createTextPart(params.getCredit_time()),RequestPartFactory.createTextPart(params.getCredit_cvv()),RequestPartFactory.createTextPart(params.getCard_no()),RequestPartFactory.createTextPart(params.getCard_name()),RequestPartFactory.createTextPart(params.getCode()),RequestPartFactory.createTextPart(params.getBank())));
        }
    }
}
