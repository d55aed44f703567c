// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth). Plain stand-in: no QQ can be
// reached, so a share answers as the SDK does when QQ is not installed: the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    /** Error code reported when QQ cannot be reached. */
    static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String target = params == null ? null : params.getString("targetUrl");
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ",
                "app " + appId + ": QQ not installed, " + target + " not shared"));
    }

    /** Results of QQ's own screens; none are started here, so none is handled. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
