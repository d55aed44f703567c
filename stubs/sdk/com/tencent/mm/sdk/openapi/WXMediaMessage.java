// Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.openapi): a shared web page
// with title, description and thumbnail bytes.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    /**
     * Any size is kept here; the WeChat SDK rejects thumbnails over 32 KB.
     */
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
