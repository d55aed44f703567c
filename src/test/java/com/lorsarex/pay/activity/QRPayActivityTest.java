/*
 * Drives QRPayActivity the way users reach it: a merchant is set up, the pay center opens with an
 * amount, its QR type is picked and confirmed, and the intent the pay center starts builds the QR
 * screen. The first test reads the order the screen created from the server's store, saves the QR
 * image and answers the give-up dialog both ways. The second test runs three QR screens at once
 * and settles each order on the server differently while their poll threads keep running. Every
 * screen is closed in a finally block, so no poll thread outlives its test.
 */
package com.lorsarex.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.storage.AppStoragePaths;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR the customer scans: shown, saved, given up, and polled until paid or failed. */
@Config(shadows = PayTestBase.ShadowGallery.class)
public class QRPayActivityTest extends PayTestBase {

    /** The QR screen as the pay center opens it for the amount, by the 扫码支付 type. */
    private static ActivityController<QRPayActivity> qr(String amount) {
        // The amount goes in as the pay center's extra, and the QR screen gets it only through the
        // intent the pay center starts.
        PayCenterActivity pc = start(PayCenterActivity.class,
                new Intent(CurrentApplication.appContext, PayCenterActivity.class).putExtra("amount", amount));
        // Position 1 with id 1 in the pay type list is the QR type.
        payTypes(pc).performItemClick(null, 1, 1);
        click(pc, R.id.pay_type_confirm_tv);
        // setup takes the screen through create, start and resume, so its poll thread is running
        // when this returns.
        return Robolectric.buildActivity(QRPayActivity.class, next(pc)).setup();
    }

    /** Leaves the screen; its poll thread, woken from its sleep, ends on the flag without another query. */
    private static void close(ActivityController<QRPayActivity> c) throws InterruptedException {
        c.destroy();
        // pollThread is read by reflection because the test has no other handle on it. destroy
        // runs first, so the flag is already set when the interrupt wakes the thread.
        Thread poll = ReflectionHelpers.getField(c.get(), "pollThread");
        poll.interrupt();
        // The join waits at most five seconds, so a thread that never ends cannot hang the run.
        poll.join(5000);
    }

    private static String title(Dialog d) {
        TextView title = d.findViewById(R.id.title_tv);
        // A dialog without a title_tv view gives an empty title, so the filters over all shown
        // dialogs can call this on any dialog.
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void qrShowsTheOrderIsSavedAndGivenUp() throws Exception {
        merchant("张三", ID_NO, "0");
        // The pay center gets ¥12.5 with its currency sign. The order stores 12.50 and the screen
        // shows ¥12.50元.
        ActivityController<QRPayActivity> c = qr("¥12.5");
        QRPayActivity q = c.get();
        try {
            assertEquals("扫码支付", text(q, R.id.head_text_title));
            assertEquals("¥12.50元", text(q, R.id.order_money_tv));
            String sn = text(q, R.id.order_number_tv);
            assertEquals("12.50", server.store.order(sn).money);
            // The deadline is a clock time with a one- or two-digit hour and two-digit minutes, so
            // the pattern holds whatever time the test runs.
            assertTrue(text(q, R.id.order_qr_paytip1).matches("请在\\d{1,2}点\\d{2}分前完成支付，过时二维码失效"));
            assertNotNull(((ImageView) q.findViewById(R.id.order_qrimg_iv)).getDrawable());
            // External storage is registered with 10000 blocks of each kind, so StatFs reports
            // space there when the save runs.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
            click(q, R.id.head_right_tv);
            assertEquals("保存二维码到相册成功！", ShadowToast.getTextOfLatestToast());
            // The save is checked three ways: the toast, a file named after the order number under
            // the app's root dir, and the gallery shadow's record of it.
            assertTrue(new File(AppStoragePaths.rootDir, sn + ".jpg").exists());
            assertTrue(ShadowGallery.saved.contains(sn));

            q.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Dialog giveUp = ShadowDialog.getLatestDialog();
            assertEquals("确定放弃本次支付吗？", title(giveUp));
            // Cancel keeps the screen. The back arrow then asks the same question, and confirm
            // finishes the screen.
            giveUp.findViewById(R.id.cancle_tv).performClick();
            assertFalse(q.isFinishing());
            click(q, R.id.head_img_left);
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
            assertTrue(q.isFinishing());
        } finally {
            close(c);
        }
    }

    @Test
    public void pollingOpensTheResultWhenPaidShowsAFailureAndWaitsWhileUnpaid() throws Exception {
        merchant("张三", ID_NO, "0");
        // Opened in this order, each polls a little after the one before.
        ActivityController<QRPayActivity> failed = qr("¥20");
        ActivityController<QRPayActivity> unpaid = qr("¥30");
        ActivityController<QRPayActivity> paid = qr("¥12.5");
        try {
            // Paying returns the order whose number the result screen must carry.
            String paidSn = server.pay.pay(paid.getIntent().getStringExtra("url")).sn;
            server.pay.fail(failed.getIntent().getStringExtra("url"), "余额不足");
            // The paid screen's poll answer starts the result screen with the order number and the
            // amount in cents: 12.50 × 100 = 1250.
            Intent result = next(paid.get());
            assertEquals(Pay_ResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(paidSn, result.getStringExtra("sn"));
            assertEquals("1250", result.getStringExtra("amount"));
            assertTrue(paid.get().isFinishing());
            // A one-element array lets the lambda hand out the dialog it found, since a lambda
            // cannot assign a local variable.
            Dialog[] failure = new Dialog[1];
            waitUntil(() -> (failure[0] = ShadowDialog.getShownDialogs().stream()
                    .filter(d -> title(d).equals("余额不足")).findFirst().orElse(null)) != null);
            failure[0].findViewById(R.id.confirm1_tv).performClick();
            assertTrue(failed.get().isFinishing());

            // An unpaid order only keeps its screen polling: nothing finishes and nothing starts
            // until the order is paid below.
            assertFalse(unpaid.get().isFinishing());
            assertNull(shadowOf(unpaid.get()).getNextStartedActivity());
            server.pay.pay(unpaid.getIntent().getStringExtra("url"));
            assertEquals(Pay_ResultActivity.class.getName(), next(unpaid.get()).getComponent().getClassName());
            // The failed screen's poll after its answer came back before this one: no second dialog.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> title(d).equals("余额不足")).count());
        } finally {
            // The screens are closed in any case, so a failed assertion leaves no poll thread
            // running into the next test.
            close(unpaid);
            close(paid);
            close(failed);
        }
    }
}
