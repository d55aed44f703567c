package com.lorsarex.pay.api;

import com.lorsarex.pay.bean.MyPayQRCodeData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.RequestManager;

public class PayQrCodeRequest extends ForwardingCallback<MyPayQRCodeData> {
    public PayQrCodeRequest(ResultCallback<MyPayQRCodeData> callback) {
        super(callback);
    }

    /**
     * Needs no input; the response is typed as MyPayQRCodeData and this object is the handler
     * passed to request.
     */
    public void loadPayQrCode() {
        RequestManager.getInstance()
                .request(this, ApiClient.getInstance()
                        .createService("api.php/codePay/payCodeUrl/")
                        .fetchPayQrCode());
    }
}
