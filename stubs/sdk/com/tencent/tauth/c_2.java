// Stand-in for the QQ open SDK's Tencent under the short names PayTypeSelector uses
// (com.tencent.tauth.c_2: c = createInstance, a = shareToQQ with a b_2 listener); runs through
// the Tencent stand-in, its outcome handed on to the b_2 listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class c_2 extends Tencent {

    private c_2(String appId) {
        super(appId);
    }

    public static c_2 c(String appId, Context context) {
        return new c_2(appId);
    }

    public void a(Activity activity, Bundle params, final b_2 listener) {
        shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.c(response);
            }

            @Override
            public void onError(UiError error) {
                listener.a(new d(error.errorCode, error.errorMessage, error.errorDetail));
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
}
