// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). Plain stand-in: the
// IWXAPI it makes answers as the SDK does when WeChat is not installed (nothing registered or sent).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }
        };
    }
}
