// Stand-in for the LinkFace SDK's ID card scanner screen (com.linkface.idcard.IDCardActivity).
// Plain stand-in, no camera: returns at once as a successful read (result code 1) of the side asked
// for in "com.linkface.idcard.recognizeMode", with a plain generated picture as the card images
// in LFIntentTransportData ("com.linkface.card.scanResult" / ".rectifiedImage" / ".image").
package com.linkface.idcard;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.linkface.ocr.idcard.IDCard;
import com.linkface.utils.LFStandInCamera;

public class IDCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object mode = getIntent().getSerializableExtra("com.linkface.idcard.recognizeMode");
        IDCardRecognizer.Mode side = mode instanceof IDCardRecognizer.Mode ? (IDCardRecognizer.Mode) mode
                : IDCardRecognizer.Mode.FRONT;
        LFStandInCamera.finishCardScan(this, new IDCard(),
                side == IDCardRecognizer.Mode.FRONT ? Color.rgb(0xE3, 0xF2, 0xFD) : Color.rgb(0xFF, 0xF3, 0xE0),
                "ID CARD " + side);
    }
}
