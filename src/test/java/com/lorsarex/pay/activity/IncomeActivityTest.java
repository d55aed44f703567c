/*
 * Tests the balances screen. The merchant's own payments give one row per pay type, and a referred
 * member's payment gives the split line. Each of these opens GetMoneyActivity with extras that
 * describe the balance and the settlement chosen.
 */
package com.lorsarex.pay.activity;

import android.content.Intent;
import android.widget.ListView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.WalletTestBase;
import com.lorsarex.pay.server.Store;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The wallet's withdraw button opens the balances; a row or the split line opens the withdrawal. */
public class IncomeActivityTest extends WalletTestBase {

    @Test
    public void balancesAndWhatToWithdraw() {
        Store.Account me = merchant("2");
        server.bills.pay(me, "1", "300", "addNew");
        server.bills.pay(me, "2", "200", "addNew");
        // The member's 1000 adds 0.50 (0.05%) to the merchant's split line, not to the pay-type
        // rows.
        server.bills.pay(member(me, "张三", "1"), "1", "1000", "addNew");
        IncomeActivity income = start(IncomeActivity.class);
        ListView list = income.findViewById(R.id.income_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("¥0.50", text(income.getWindow().getDecorView(), R.id.income_splitting_amount_tv));
        // Row 1 is pay type 2 with its 200; row 0 holds pay type 1's 300.
        assertEquals("¥200.00", text(list.getAdapter().getView(1, null, list), R.id.income_item_amount));
        assertEquals("扫码支付", text(list.getAdapter().getView(1, null, list), R.id.income_item_name));

        income.findViewById(R.id.income_t1_tv).performClick();
        list.performItemClick(null, 0, 0);
        Intent get = next(income);
        assertEquals(GetMoneyActivity.class.getName(), get.getComponent().getClassName());
        // The extras are ptid, usable, type, settlement_type and own: pay type 1, 300.00 usable, 1
        // and 1 for the T1 choice, and the merchant's own balance.
        assertEquals("1/300.00/1/1/1", get.getStringExtra("ptid") + "/" + get.getStringExtra("usable") + "/"
                + get.getStringExtra("type") + "/" + get.getStringExtra("settlement_type") + "/" + get.getStringExtra("own"));
        // The T1 limit of 5000 is passed as an int extra.
        assertEquals(5000, get.getIntExtra("limit", 0));

        income.findViewById(R.id.income_t0_tv).performClick();
        income.findViewById(R.id.income_splitting_ll).performClick();
        get = next(income);
        // The split line sends ptid -1 with its 0.50, and 2 for type and settlement_type once T0
        // is chosen.
        assertEquals("-1/0.50/2/2", get.getStringExtra("ptid") + "/" + get.getStringExtra("usable") + "/"
                + get.getStringExtra("type") + "/" + get.getStringExtra("settlement_type"));

        // The head's right button opens the bills screen.
        income.findViewById(R.id.head_right_tv).performClick();
        assertEquals(BillFragmentActivity.class.getName(), next(income).getComponent().getClassName());
    }
}
