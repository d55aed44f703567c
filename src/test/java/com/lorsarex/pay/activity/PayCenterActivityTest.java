/*
 * Tests the pay center, which takes the keypad amount, waits for the pay types the server sends
 * and, on confirm, creates an order and opens the screen the chosen type leads to. Each test
 * starts from PayTestBase.merchant, which leaves a logged-in merchant with a chosen capped flag in
 * the app's preferences. The orders are checked on the server store, and routesByApiAndRemark
 * appends pay types to the server's shared list and removes them again in finally so other tests
 * see the original list. The capped test covers both ways into the 38.00 upgrade order: a remark
 * pay type and the collection tab.
 */
package com.lorsarex.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.storage.PrefsStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay center: the keypad's amount charged by a chosen pay type, routed by api and remark; the capped channel. */
public class PayCenterActivityTest extends PayTestBase {

    private static Intent center(String amount) {
        // The amount carries the currency sign, as the keypad sends it.
        return new Intent(CurrentApplication.appContext, PayCenterActivity.class).putExtra("amount", amount);
    }

    /** Taps a pay type row and confirms; the screen the order leads to. */
    private static Intent choose(PayCenterActivity pc, int row) {
        // The row is clicked with a null view, its position also serving as the id; confirm then
        // creates the order and next returns the started intent.
        payTypes(pc).performItemClick(null, row, row);
        click(pc, R.id.pay_type_confirm_tv);
        return next(pc);
    }

    @Test
    public void keypadAmountIsChargedByCardOrQr() {
        merchant("张三", ID_NO, "0");
        NewMainActivity main = start(NewMainActivity.class, new Intent());
        for (int key : new int[]{R.id.tx_one, R.id.tx_two, R.id.tx_point, R.id.tx_five}) {
            click(main, key);
        }
        assertEquals("¥12.5", text(main, R.id.amount_money_tv));
        click(main, R.id.tx_confirm);
        PayCenterActivity pc = start(PayCenterActivity.class, shadowOf(main).getNextStartedActivity());
        // The pay center pads the keypad's "¥12.5" to two decimals.
        assertEquals("¥12.50", text(pc, R.id.amount_money_tv));
        ListView types = payTypes(pc);
        assertEquals(4, types.getCount());
        View first = types.getAdapter().getView(0, null, types);
        assertEquals("快捷支付", ((TextView) first.findViewById(R.id.headline_style_title_tv)).getText());
        assertTrue(first.findViewById(R.id.select_style_iv).isEnabled());
        // The first row starts selected and the second does not.
        assertFalse(types.getAdapter().getView(1, null, types).findViewById(R.id.select_style_iv).isEnabled());

        // Confirming without tapping a row uses the preselected first type, which opens the card
        // payment screen.
        click(pc, R.id.pay_type_confirm_tv);
        Intent card = next(pc);
        assertEquals(UnionPayActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("yeepay::ftf", card.getStringExtra("pay_api"));
        assertEquals("12.50", card.getStringExtra("money"));
        Store.Order order = server.store.order(card.getStringExtra("sn"));
        assertEquals("addNew", order.kind);
        assertEquals("12.50", order.money);
        assertEquals(card.getStringExtra("c_no"), order.cOrderSn);
        // The server's last order update request names this order's sn.
        assertEquals(order.sn, server.lastRequest("api.php/orderFtf/update/").param("order_sn"));

        Intent qr = choose(pc, 1);
        assertEquals(QRPayActivity.class.getName(), qr.getComponent().getClassName());
        // The second row's order is stored with pay type id "2" and opens the QR screen with a url
        // on the test server.
        assertEquals("2", server.store.order(qr.getStringExtra("sn")).ptid);
        assertTrue(qr.getStringExtra("url").startsWith(server.baseUrl()));
    }

    @Test
    public void routesByApiAndRemark() {
        Store.Account a = merchant("张三", ID_NO, "1");
        // Copies of existing types with new ids and apis are appended, so they become rows 4 and
        // 5.
        Map<String, String> oneCode = new LinkedHashMap<>(server.pay.payTypes.get(1));
        oneCode.put("id", "5");
        oneCode.put("api", "oneCodePay::request_url");
        Map<String, String> other = new LinkedHashMap<>(server.pay.payTypes.get(0));
        other.put("id", "6");
        other.put("api", "tftpay::ftf");
        server.pay.payTypes.add(oneCode);
        server.pay.payTypes.add(other);
        try {
            PayCenterActivity pc = start(PayCenterActivity.class, center("¥100"));
            // With capped "1" rows 2 and 3 go straight to their orders, types 2 and 3; with capped
            // "0", the next test shows row 2 raising a dialog first.
            Intent fd = choose(pc, 2);
            assertEquals(2, fd.getIntExtra("type", 0));
            assertEquals("addfd", server.store.order(fd.getStringExtra("sn")).kind);
            Intent low = choose(pc, 3);
            assertEquals(3, low.getIntExtra("type", 0));
            assertEquals("addLowrates", server.store.order(low.getStringExtra("sn")).kind);
            assertEquals(QRPayActivity.class.getName(), choose(pc, 4).getComponent().getClassName());

            // Row 5's api starts no screen, so the test waits until its order exists (four orders,
            // one for each confirm of rows 2 to 5), the dialog is closed and the last update
            // request names the first order in the account's list.
            payTypes(pc).performItemClick(null, 5, 5);
            click(pc, R.id.pay_type_confirm_tv);
            waitUntil(() -> server.store.ordersOf(a.id).size() == 4 && !ShadowDialog.getLatestDialog().isShowing()
                    && server.store.ordersOf(a.id).get(0).sn.equals(server.lastRequest("api.php/orderFtf/update/").param("order_sn")));
            assertNull(shadowOf(pc).getNextStartedActivity());
        } finally {
            // Removing by object restores the shared list even when an assertion above fails.
            server.pay.payTypes.remove(oneCode);
            server.pay.payTypes.remove(other);
        }
    }

    @Test
    public void cappedChannelOpensFor38FromARemarkTypeOrTheCollectionTab() {
        Store.Account a = merchant("张三", ID_NO, "0");
        PayCenterActivity pc = start(PayCenterActivity.class, center("¥100"));
        // With capped "0" tapping row 2 at once shows a dialog, and cancel closes it.
        payTypes(pc).performItemClick(null, 2, 2);
        Dialog top = ShadowDialog.getLatestDialog();
        assertTrue(top.isShowing());
        top.findViewById(R.id.cancel_btn).performClick();
        assertFalse(top.isShowing());
        payTypes(pc).performItemClick(null, 3, 3);
        // Tapping row 3 shows nothing, but confirming it raises the same dialog.
        assertFalse(top.isShowing());
        click(pc, R.id.pay_type_confirm_tv);
        assertTrue(top.isShowing());
        top.findViewById(R.id.check_right).performClick();
        // Accepting starts a type 1 payment for a 38.00 order of kind capped_upgrade.
        Intent upgrade = next(pc);
        assertEquals(1, upgrade.getIntExtra("type", 0));
        assertEquals("38.00", upgrade.getStringExtra("money"));
        Store.Order byType = server.store.order(upgrade.getStringExtra("sn"));
        assertEquals("capped_upgrade", byType.kind);
        assertEquals("38.00", byType.money);

        NewMainActivity main = start(NewMainActivity.class, new Intent());
        // The collection tab also offers the upgrade while the merchant is not capped; its click
        // creates another 38.00 order.
        assertEquals(View.VISIBLE, main.findViewById(R.id.update_layout).getVisibility());
        click(main, R.id.update_layout);
        Intent fromTab = next(main);
        Store.Order order = server.store.order(fromTab.getStringExtra("sn"));
        assertEquals("38.00", order.money);
        UnionPayActivity pay = start(UnionPayActivity.class, fromTab);
        assertEquals("开通快捷封顶通道", text(pay, R.id.head_text_title));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.update_38_top_layout).getVisibility());
        assertEquals("38.00", text(pay, R.id.unionpay_order_amount_tv));
        assertEquals(Pay_ResultActivity.class.getName(), payWithNewCard(pay, order.sn).getComponent().getClassName());
        // Paying the order marks it status "1" and sets the capped flag both on the server and in
        // the app's saved login data.
        assertEquals("1", order.status);
        assertEquals("1", a.profile.get("capped"));
        assertEquals("1", PrefsStore.getInstance(pay).getLoginData().getProfile().getCapped());
    }
}
