// Stand-in for the QQ open SDK's UiError under the short name PayTypeSelector uses
// (com.tencent.tauth.d): ES = errorCode, ET = errorMessage, EU = errorDetail.
package com.tencent.tauth;

public class d {
    public int ES;
    public String ET;
    public String EU;

    public d(int code, String message, String detail) {
        ES = code;
        ET = message;
        EU = detail;
    }
}
