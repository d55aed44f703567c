/*
 * Tests the withdrawal screen as IncomeActivity starts it. fromIncome opens the balances, picks T1
 * or T0 and then a row or the split line, and builds GetMoneyActivity from the intent that tap
 * started. type sets the amount, submit taps OK and returns the toast it leads to, and confirm
 * taps OK expecting CashResultActivity to start. Results are checked both on the screen's fields
 * and on the withdrawals the test server recorded, so the fee shown, the fee sent and the balance
 * afterwards must agree.
 */
package com.lorsarex.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.WalletTestBase;
import com.lorsarex.pay.api.CustomRequest;
import com.lorsarex.pay.server.BillRoutes;
import com.lorsarex.pay.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The withdrawal as IncomeActivity opens it, its fee rules and checks, and the result screen. */
public class GetMoneyActivityTest extends WalletTestBase {

    /** Taps a balance row (-1: the split line) on IncomeActivity, T1 or T0 chosen, and opens what it starts. */
    private static GetMoneyActivity fromIncome(int row, boolean t1) {
        IncomeActivity income = start(IncomeActivity.class);
        ListView list = income.findViewById(R.id.income_list);
        waitUntil(() -> list.getAdapter() != null);
        // The settlement choice is tapped before the row, because the intent the row starts
        // carries that choice.
        income.findViewById(t1 ? R.id.income_t1_tv : R.id.income_t0_tv).performClick();
        if (row < 0) {
            income.findViewById(R.id.income_splitting_ll).performClick();
        } else {
            list.performItemClick(null, row, row);
        }
        return start(GetMoneyActivity.class, next(income));
    }

    private static void type(GetMoneyActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.cash_money)).setText(amount);
    }

    private static String submit(GetMoneyActivity screen) {
        // Resetting first makes the wait below stop at the toast this tap causes, not at an older
        // one.
        ShadowToast.reset();
        screen.findViewById(R.id.getmoney_btn_ok).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent confirm(GetMoneyActivity screen) {
        screen.findViewById(R.id.getmoney_btn_ok).performClick();
        // The OK tap must start CashResultActivity; its intent is returned so the test can open
        // the result screen from it.
        Intent result = next(screen);
        assertEquals(CashResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void withdrawToTheResultScreenAndALowerBalance() {
        Store.Account me = merchant("1");
        server.bills.pay(me, "1", "500", "addNew");
        GetMoneyActivity get = fromIncome(0, false);
        // Level 1 with T0: the card is shown by its last four digits, the fee rate is 0.62, and
        // the usable balance is the 500 paid in.
        assertEquals("工商银行 尾号为2233 普通商户 即时结算 0.62 500.00", text(get, R.id.cash_bank_name_tv) + " "
                + text(get, R.id.cash_bank_num_tv) + " " + text(get, R.id.level_name_tv) + " "
                + text(get, R.id.cash_tv_settlement_type) + " " + text(get, R.id.level_fee_tv) + " " + text(get, R.id.cash_text_money));
        type(get, "100");
        // The fee is 100 × 0.62% + 2 = 0.62 + 2 = 2.62, which leaves 100 − 2.62 = 97.38 received.
        assertEquals("2.62 实际到账97.38元", text(get, R.id.cash_text_fei) + " " + text(get, R.id.cash_text_getmoney));
        get.findViewById(R.id.getmoney_explain_ctv).performClick();
        assertEquals(View.VISIBLE, get.findViewById(R.id.getmoney_explain).getVisibility());

        Intent result = confirm(get);
        BillRoutes.Withdrawal w = server.bills.withdrawals(me).get(0);
        // The server records the typed amount with the same fee and received amount, clearing 2,
        // and no split.
        assertEquals("100.0/2.62/97.38/2/false", w.money + "/" + w.fee + "/" + w.received + "/" + w.ctid + "/" + w.split);
        CashResultActivity done = start(CashResultActivity.class, result);
        assertEquals("100.0 实际到账97.38元", text(done, R.id.textView4) + " " + text(done, R.id.text1_money));

        IncomeActivity income = start(IncomeActivity.class);
        ListView list = income.findViewById(R.id.income_list);
        waitUntil(() -> list.getAdapter() != null);
        // The 100 withdrawn comes off the first balance row: 500 − 100 = 400.
        assertEquals("¥400.00", text(list.getAdapter().getView(0, null, list), R.id.income_item_amount));
    }

    /** Fee and received amount as typed: within the discount quota half the rate (at least 2), above it the channel's rule, below the minimum 0. */
    @Test
    public void feeAndReceivedAmountRules() {
        Store.Account me = merchant("2");
        server.bills.pay(me, "1", "9000", "addNew");
        GetMoneyActivity get = fromIncome(0, true);
        // The quota of 5000.00 fills in after the screen starts, so fees are only checked once it
        // shows.
        waitUntil(() -> text(get, R.id.getmoney_right_limit_o).equals("5000.00"));
        ListView channels = get.findViewById(R.id.case_list);
        assertEquals("普通结算", text(get, R.id.cash_tv_settlement_type));
        // T1 shows 普通结算, with the second channel row checked.
        assertTrue(((CheckBox) channels.getAdapter().getView(1, null, channels).findViewById(R.id.select_box)).isChecked());
        // Each case is typed amount, fee, received. 999 is within the 5000 quota and pays 2.80
        // (about 0.28%). 100 would pay 0.28 and is raised to 2.00. 6000 is above the quota and
        // pays 33.00. Below the minimum, '.' and empty all show 0.0 received.
        String[][] cases = {{"999", "2.80", "996.20"}, {"100", "2.00", "98.00"}, {"6000", "33.00", "5967.00"},
                {"5", "33.00", "0.0"}, {".", "33.00", "0.0"}, {"", "33.00", "0.0"}};
        for (String[] c : cases) {
            type(get, c[0]);
            assertEquals(c[0], c[1] + " 实际到账" + c[2] + "元", text(get, R.id.cash_text_fei) + " " + text(get, R.id.cash_text_getmoney));
        }
        // The last value typed was empty, and it is refused by the minimum check.
        assertEquals("结算金额必须大于10.0元", submit(get));

        type(get, "999");
        assertEquals("996.20", confirm(get).getStringExtra("money"));
        // The request carries doRight=1, and the server records the withdrawal as discounted, at
        // the same 2.80 fee.
        assertEquals("1", server.lastRequest("api.php/account/cash/").param("doRight"));
        BillRoutes.Withdrawal w = server.bills.withdrawals(me).get(0);
        assertEquals("2.80/996.20/true", w.fee + "/" + w.received + "/" + w.discounted);
    }

    /** Minimum, maximum and usable checked on the screen; the stand-in refuses more than is left. */
    @Test
    public void withdrawalChecks() {
        Store.Account me = merchant("1");
        server.bills.pay(me, "1", "100", "addNew");
        GetMoneyActivity get = fromIncome(0, false);
        type(get, "5");
        // Each amount fails one screen check in turn: 5 is below 10, 60000 is above the 50000
        // single limit, and 150 is above the 100 usable.
        assertEquals("结算金额必须大于10.0元", submit(get));
        type(get, "60000");
        assertEquals("单笔结算金额上限50000.0元", submit(get));
        type(get, "150");
        assertEquals("结算金额超过可结算金额", submit(get));

        Calls<Object> elsewhere = new Calls<>();
        // 80 is withdrawn outside this screen, which still shows 100 usable, so only 20 is left on
        // the server.
        new CustomRequest(elsewhere).submitCustom("api.php/account/cash/", "1", "2", "80", "0");
        assertEquals("[finish:true, success]", elsewhere.await().events.toString());
        type(get, "50");
        // 50 passes the screen's checks, but the server refuses it; no result screen starts, and
        // only the outside withdrawal is recorded.
        assertEquals("结算金额超过可结算金额", submit(get));
        assertNull(shadowOf(get).getNextStartedActivity());
        assertEquals(1, server.bills.withdrawals(me).size());

        // Pay type 9 has no rate among those stored, so the screen shows the no-rate dialog and
        // finishes once it is confirmed.
        Intent noRates = new Intent().putExtra("ptid", "9").putExtra("usable", "10").putExtra("type", "1")
                .putExtra("settlement_type", "2").putExtra("own", "0");
        GetMoneyActivity closing = start(GetMoneyActivity.class, noRates.setClass(get, GetMoneyActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未获取到提现汇率", text(dialog.getWindow().getDecorView(), R.id.title_tv));
        dialog.findViewById(R.id.confirm1_tv).performClick();
        assertTrue(closing.isFinishing());
    }

    /** Split income: 详情 opens the splits; the withdrawal goes to splitCash. */
    @Test
    public void splitIncomeWithdrawal() {
        Store.Account me = merchant("1");
        // The member's payment of 40000 gives this merchant a split balance of 20.00, which is
        // 0.05% of it; the split line withdraws from that balance.
        server.bills.pay(member(me, "张三", "1"), "1", "40000", "addNew");
        GetMoneyActivity get = fromIncome(-1, false);
        assertEquals("20.00", text(get, R.id.cash_text_money));
        // The 详情 button starts SplitFragmentActivity.
        get.findViewById(R.id.head_right_tv).performClick();
        assertEquals(SplitFragmentActivity.class.getName(), next(get).getComponent().getClassName());
        type(get, "15");
        assertEquals("2.05 实际到账12.95元", text(get, R.id.cash_text_fei) + " " + text(get, R.id.cash_text_getmoney));
        confirm(get);
        BillRoutes.Withdrawal w = server.bills.withdrawals(me).get(0);
        // Split withdrawals are recorded with ptid -1 and the split flag set.
        assertEquals("-1/2.05/true", w.ptid + "/" + w.fee + "/" + w.split);
    }
}
