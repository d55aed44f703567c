// Stand-in for the QQ open SDK's IUiListener under the short name PayTypeSelector uses
// (com.tencent.tauth.b_2): c = onComplete, a = onError, onCancel.
package com.tencent.tauth;

public interface b_2 {
    void c(Object response);

    void a(d error);

    void onCancel();
}
