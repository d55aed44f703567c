// Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share): the app's channel to
// Weibo for posts.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

    /** false: Weibo did not accept the registration. */
    boolean registerApp();

    /** false: the post was not handed to Weibo; the outcome also reaches listener. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                        String token, WeiboAuthListener listener);
}
