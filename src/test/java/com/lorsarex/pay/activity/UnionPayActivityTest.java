/*
 * Opens UnionPayActivity with orders the server creates and drives the card form: card number,
 * bank, expiry, CVV2, phone and SMS code. Paying with the right code starts the result screen with
 * the order number and the amount in yuan, marks the order 1, and has the server keep the card.
 * The other tests walk the form's checks in order, the fee and arrival lines of the on-site types
 * 2 and 3, and the saved card list, where a card is picked, deleted by a swipe or replaced by a
 * new one.
 */
package com.lorsarex.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.server.PayRoutes;
import com.lorsarex.pay.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card payment with an SMS code (types 0, 2, 3), its input checks, and paying with a saved card. */
public class UnionPayActivityTest extends PayTestBase {

    @Test
    public void newCardPaysWithTheCodeSentForIt() {
        // The name and ID number on file are what the form shows masked, and the ID field is
        // locked.
        Store.Account a = merchant("张三", ID_NO, "0");
        Store.Order order = server.pay.newOrder(a, "addNew", "1", "12.50");
        UnionPayActivity pay = start(UnionPayActivity.class, unionPay(order, null));
        assertEquals("银联支付", text(pay, R.id.head_text_title));
        assertEquals(order.sn, text(pay, R.id.unionpay_order_no_tv));
        // Only the last character of the name shows.
        assertEquals("*三", text(pay, R.id.pay_edit_name));
        assertEquals("110***********1234", text(pay, R.id.pay_edit_idcart));
        assertFalse(pay.findViewById(R.id.pay_edit_idcart).isEnabled());

        type(pay, R.id.pay_edit_bank, CARD);
        pickBank(pay);
        assertEquals("工商银行", text(pay, R.id.bank_tv));
        type(pay, R.id.pay_edit_time, "1228");
        type(pay, R.id.pay_edit_cvv, "123");
        type(pay, R.id.pay_edit_tel, "13900000000");
        click(pay, R.id.confirmation_code_tv);
        waitToast("验证码已发送");
        assertTrue(text(pay, R.id.confirmation_code_tv).startsWith("短信验证("));
        String code = server.pay.lastCode(order.sn);
        // The wrong code always differs from the real one: 000001 when the real code is 000000,
        // and 000000 otherwise.
        type(pay, R.id.confirmation_et, code.equals("000000") ? "000001" : "000000");
        click(pay, R.id.btn);
        waitToast("验证码错误");
        // A rejected code leaves the order unpaid, with status 0.
        assertEquals("0", order.status);

        type(pay, R.id.confirmation_et, code);
        click(pay, R.id.btn);
        Intent result = next(pay);
        stopCountdown(pay);
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        assertEquals(Pay_ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(order.sn, result.getStringExtra("sn"));
        // A card payment passes the amount in yuan, 12.50.
        assertEquals("12.50", result.getStringExtra("amount"));
        assertTrue(pay.isFinishing());
        assertEquals("1", order.status);
        // Paying with a new card saves it, and the first saved card holds the typed number and the
        // picked bank.
        PayRoutes.Card saved = server.pay.cardsOf(a.id).get(0);
        assertEquals(CARD, saved.bankNo);
        assertEquals("工商银行", saved.bank);
    }

    @Test
    public void inputChecksToastTheFirstBadField() {
        // The name and ID number on file are empty, so a typed name or ID is refused as not
        // matching them.
        Store.Account a = merchant("", "", "0");
        UnionPayActivity pay = start(UnionPayActivity.class, unionPay(server.pay.newOrder(a, "addNew", "1", "10.00"), null));
        type(pay, R.id.pay_edit_name, "李四");
        check(pay, "姓名与注册姓名不符");
        type(pay, R.id.pay_edit_name, "");
        type(pay, R.id.pay_edit_idcart, "123");
        check(pay, "身份证号与注册身份证不符");
        type(pay, R.id.pay_edit_idcart, "");
        // An 11-digit number fails the card check, and the 16-digit number below passes it.
        type(pay, R.id.pay_edit_bank, "62215500000");
        check(pay, "请输入正确银行卡号");
        type(pay, R.id.pay_edit_bank, "6221550000001234");
        // Once the card passes, the empty name fails its own format check.
        check(pay, "请输入正确姓名");
        for (String name : new String[]{null, "张三"}) { // not verified: no name, or no ID number, on file
            // Each pass opens a new screen for a new merchant. With nothing typed, the missing
            // name or ID on file is what fails.
            pay = start(UnionPayActivity.class, unionPay(server.pay.newOrder(merchant(name, null, "0"), "addNew", "1", "10.00"), null));
            check(pay, name == null ? "姓名与注册姓名不符" : "身份证号与注册身份证不符");
        }

        a = merchant("张三", "", "0");
        pay = start(UnionPayActivity.class, unionPay(server.pay.newOrder(a, "addNew", "1", "10.00"), null));
        type(pay, R.id.pay_edit_bank, "6221550000001234");
        // The name on file matches here, so the checks reach the ID number.
        check(pay, "请输入正确身份证号");
        type(pay, R.id.pay_edit_bank, CARD);
        check(pay, "请输入正确有效期");
        type(pay, R.id.pay_edit_time, "1228");
        check(pay, "请输入正确CVV2码");
        type(pay, R.id.pay_edit_cvv, "123");
        check(pay, "请输入正确手机号");
        type(pay, R.id.pay_edit_tel, "13900000000");
        check(pay, "请输入验证码");
        type(pay, R.id.confirmation_et, "123456");
        // With every field filled and no active network, the network check is the one that fails.
        shadowOf((ConnectivityManager) pay.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        check(pay, "网络没有连接");
    }

    private static void check(Activity pay, String toast) {
        // The toast is read right after the tap, so only checks that fail before any request can
        // be tested this way.
        click(pay, R.id.btn);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onSiteTypesShowWhatArrivesAndPay() {
        Store.Account a = merchant("张三", ID_NO, "1");
        Store.Order small = server.pay.newOrder(a, "addfd", "3", "20.00");
        // A type 2 order of 20.00 shows 0.00 to arrive.
        assertEquals("0.00", text(start(UnionPayActivity.class, unionPay(small, 2)), R.id.to_account_amount));

        Store.Order fd = server.pay.newOrder(a, "addfd", "3", "100.00");
        UnionPayActivity pay = start(UnionPayActivity.class, unionPay(fd, 2));
        assertEquals("现场收款", text(pay, R.id.head_text_title));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.fee_layout).getVisibility());
        // The same type 2 at 100.00 shows 62.00 to arrive.
        assertEquals("62.00", text(pay, R.id.to_account_amount));
        assertEquals(Pay_ResultActivity.class.getName(), payWithNewCard(pay, fd.sn).getComponent().getClassName());
        assertEquals("1", fd.status);

        Store.Order d0 = server.pay.newOrder(a, "addLowrates", "4", "100.00");
        UnionPayActivity d0Pay = start(UnionPayActivity.class, unionPay(d0, 3));
        // Type 3 at 100.00 has a fee of 0.38, and 100.00 − 0.38 = 99.62 arrives.
        assertEquals("0.38", text(d0Pay, R.id.fee_amount));
        assertEquals("99.62", text(d0Pay, R.id.to_account_amount));
        assertEquals("D0自动结算到银行卡", text(d0Pay, R.id.to_account_hint));
        // Type 3 takes no SMS code on the form.
        assertEquals(View.GONE, d0Pay.findViewById(R.id.code_layout).getVisibility());
        waitUntil(() -> d0Pay.findViewById(R.id.has_card_layout).getVisibility() == View.VISIBLE); // saved by the payment above
        type(d0Pay, R.id.pay_edit_tel, "13900000000");
        click(d0Pay, R.id.btn);
        // The type 3 submit does not pay here. It opens the payment page in MyWebViewActivity and
        // finishes, and the order stays at 0 until that page's url is paid.
        Intent web = next(d0Pay);
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("请在支付页面完成付款", ShadowToast.getTextOfLatestToast());
        assertTrue(d0Pay.isFinishing());
        assertEquals("0", d0.status);
        // The saved card's id is sent as card_id.
        assertEquals(server.pay.cardsOf(a.id).get(0).id, server.lastRequest("api.php/fdyeepay/yeesms_d0/").param("card_id"));
        server.pay.pay(web.getStringExtra("url"));
        assertEquals("1", d0.status);
    }

    @Test
    public void savedCardIsPreselectedPickedDeletedOrReplaced() {
        Store.Account a = merchant("张三", ID_NO, "0");
        // Three cards are saved, and the first one saved, 建设银行, is the one preselected.
        server.pay.saveCard(a, "建设银行", "6227001234567890");
        PayRoutes.Card cmb = server.pay.saveCard(a, "招商银行", "6225881234561111");
        server.pay.saveCard(a, "农业银行", "6228481234562222");
        Store.Order order = server.pay.newOrder(a, "addNew", "1", "50.00");
        UnionPayActivity pay = start(UnionPayActivity.class, unionPay(order, null));
        waitUntil(() -> pay.findViewById(R.id.has_card_layout).getVisibility() == View.VISIBLE);
        assertEquals("建设银行", text(pay, R.id.card_name));
        assertEquals("持卡人：张三", text(pay, R.id.card_user));
        // Only the last four digits of the card number show.
        assertEquals("**** **** **** 7890", text(pay, R.id.card_code));
        // useNewCard swaps the saved-card view for the empty form.
        click(pay, R.id.useNewCard);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.no_card_layout).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.has_card_layout).getVisibility());

        click(pay, R.id.showHistoryCardNum);
        // The picker's intent is kept so the picker's result can be handed back to this screen
        // below.
        Intent pick = shadowOf(pay).getNextStartedActivity();
        HistoryBankActivity list = start(HistoryBankActivity.class, pick);
        ListView rows = list.findViewById(R.id.listView);
        // The test waits for three rows both in the adapter and laid out, because the swipe needs
        // the first row's position.
        waitUntil(() -> rows.getCount() == 3 && rows.getChildCount() == 3);
        View first = rows.getChildAt(0);
        // The swipe runs at the first row's vertical middle.
        float y = first.getTop() + first.getHeight() / 2f;
        // Down at x 300, then move and up at x 100: a 200-pixel drag to the left, which shows the
        // row's Delete button.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], y, 0));
        }
        ArrayList<View> delete = new ArrayList<>();
        first.findViewsWithText(delete, "Delete", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        waitToast("删除成功");
        waitUntil(() -> rows.getCount() == 2);
        assertEquals(2, server.pay.cardsOf(a.id).size());
        // Deleting the first card leaves 招商银行 first.
        assertEquals(cmb.id, server.pay.cardsOf(a.id).get(0).id);

        // Picking row 0 finishes the list with RESULT_OK, and that result intent is delivered to
        // the pay screen as a returned result.
        rows.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("招商银行", text(pay, R.id.card_name));
        type(pay, R.id.pay_edit_tel, "13900000000");
        click(pay, R.id.confirmation_code_tv);
        waitToast("验证码已发送");
        type(pay, R.id.confirmation_et, server.pay.lastCode(order.sn));
        click(pay, R.id.btn);
        assertEquals(Pay_ResultActivity.class.getName(), next(pay).getComponent().getClassName());
        stopCountdown(pay);
        // The submit carries the id of the picked card.
        assertEquals(cmb.id, server.lastRequest("api.php/yeepay/yeesubmit/").param("card_id"));
        assertEquals("1", order.status);
    }
}
