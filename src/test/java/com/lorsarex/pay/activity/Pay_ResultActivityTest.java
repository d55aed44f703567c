/*
 * Starts the result screen over a running main screen with an order number and an amount, once as
 * the QR poll passes them (1250) and once as a card payment does (12.50). It checks the text
 * shown, and that both the confirm button and Back finish the screen.
 */
package com.lorsarex.pay.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.lorsarex.pay.R;
import com.lorsarex.pay.application.CurrentApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The payment result: order number and amount (cents from the QR poll, yuan from a card payment); both ways out lead to the main screen. */
public class Pay_ResultActivityTest extends PayTestBase {

    private static Pay_ResultActivity result(String sn, String amount) {
        return start(Pay_ResultActivity.class, new Intent(CurrentApplication.appContext, Pay_ResultActivity.class)
                .putExtra("sn", sn).putExtra("amount", amount));
    }

    @Test
    public void showsTheOrderAndLeavesForTheMainScreen() {
        merchant("张三", ID_NO, "0");
        NewMainActivity main = start(NewMainActivity.class, new Intent());
        Pay_ResultActivity fromQr = result("SN1", "1250");
        assertEquals("SN1", text(fromQr, R.id.order_number_tv));
        // 1250 is divided by 100 and shown as 12.5 with its trailing zero dropped, while the
        // card's 12.50 below is shown as passed.
        assertEquals("12.5 元", text(fromQr, R.id.order_money_tv));
        assertEquals("支付结果", text(fromQr, R.id.head_text_title));
        click(fromQr, R.id.order_confirm);
        assertTrue(fromQr.isFinishing());

        Pay_ResultActivity fromCard = result("SN2", "12.50");
        assertEquals("12.50 元", text(fromCard, R.id.order_money_tv));
        fromCard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(fromCard.isFinishing());
        // Only the result screen finishes, and the main screen opened first stays, so leaving
        // lands on it.
        assertFalse(main.isFinishing());
    }
}
