// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth): what an authorization asks for
// (app key, redirect URL, scope); the stand-in reads back only the app key.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
