// Stand-in for the Weibo SDK's WeiboAuthListener (com.sina.weibo.sdk.auth): the outcome of an
// authorization or of a share that may authorize on the way.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
