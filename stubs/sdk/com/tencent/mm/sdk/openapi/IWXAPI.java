// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): the app's channel to WeChat.
// Plain stand-in: no WeChat can be reached, so calls answer as with WeChat not installed.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** false: WeChat did not accept the registration. */
    boolean registerApp(String appId);

    /** false: the request was not handed to WeChat. */
    boolean sendReq(SendMessageToWX.Req req);
}
