// Stand-in for the WeChat SDK's SendMessageToWX (com.tencent.mm.sdk.openapi): the share request.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        /** 0 chat session, 1 timeline (朋友圈). */
        public int scene;
    }
}
