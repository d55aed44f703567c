// Stand-in for the LinkFace SDK's IDCardRecognizer (com.linkface.idcard): only its Mode, the side
// of the ID card to scan (passed to IDCardActivity as "com.linkface.idcard.recognizeMode").
package com.linkface.idcard;

public class IDCardRecognizer {

    public enum Mode {
        FRONT, BACK
    }
}
