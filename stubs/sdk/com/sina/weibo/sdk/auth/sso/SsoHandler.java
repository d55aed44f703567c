// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): authorization through the
// Weibo app. Plain stand-in: no Weibo can be reached, so authorize answers as with Weibo not
// installed: the listener's onWeiboException.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        // Weibo's SDK falls back to a web login here; this stub fails at once instead.
        listener.onWeiboException(new WeiboException("未安装微博客户端，无法授权 (" + authInfo.getAppKey() + ")"));
    }

    /** Results of Weibo's own screens; none are started here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
