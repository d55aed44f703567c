// Stand-in for the LinkFace SDK's bank card scanner screen (com.linkface.bankcard.BankCardActivity).
// Plain stand-in, no camera: returns at once as a successful read (result code 1), with a plain
// generated picture as the card images in LFIntentTransportData
// ("com.linkface.card.scanResult" / ".rectifiedImage" / ".image").
package com.linkface.bankcard;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.linkface.ocr.bankcard.BankCard;
import com.linkface.utils.LFStandInCamera;

public class BankCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LFStandInCamera.finishCardScan(this, new BankCard(), Color.rgb(0xE8, 0xF5, 0xE9), "BANK CARD");
    }
}
