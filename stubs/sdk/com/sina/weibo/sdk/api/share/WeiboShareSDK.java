// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share). Plain stand-in: the
// IWeiboShareAPI it makes answers as the SDK does when Weibo is not installed: nothing registered
// or posted, a post's listener gets onWeiboException.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("未安装微博客户端，无法分享 (" + appKey + ")"));
                }
                return false;
            }
        };
    }
}
