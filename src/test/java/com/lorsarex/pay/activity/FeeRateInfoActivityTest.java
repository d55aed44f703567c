/*
 * Tests the rate screen, which lists the rates that merchant stored in prefs: one row per pay
 * type, with an instant (即时结算) and a normal (普通结算) settlement column. The second test removes one
 * clearing from each pay type, then rebinds recycled row views to check that each bind sets or
 * clears every field.
 */
package com.lorsarex.pay.activity;

import android.view.View;
import android.widget.ListView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.WalletTestBase;
import com.lorsarex.pay.bean.RateData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** My own rates (the My tab's rate link) from the rates stored at login, one row per pay type. */
public class FeeRateInfoActivityTest extends WalletTestBase {

    @Test
    public void myRates() {
        merchant("1");
        FeeRateInfoActivity rates = start(FeeRateInfoActivity.class);
        ListView rows = rates.findViewById(R.id.my_rate_lv);
        assertEquals("我的费率 普通商户 2", text(rates, R.id.head_text_title) + " "
                + text(rates, R.id.my_rate_current_level_tv) + " " + rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("扫码支付 即时结算 费率：0.40% 普通结算 费率：0.38%", text(row, R.id.my_rate_paytype_name_tv) + " "
                + text(row, R.id.my_rate_paytype_t0_name_tv) + " " + text(row, R.id.my_rate_paytype_t0_rate_tv) + " "
                + text(row, R.id.my_rate_paytype_t1_name_tv) + " " + text(row, R.id.my_rate_paytype_t1_rate_tv));
    }

    /** 快捷支付 without 普通结算 (ctid 1), 扫码支付 without 即时结算: a row bound again shows nothing of the pay type it showed before. */
    @Test
    public void payTypesWithOneClearingEach() {
        merchant("1");
        RateData stored = prefs().getRateData();
        // ptid and ctid are joined into one string, so "11" drops pay type 1's clearing 1 and "22"
        // drops pay type 2's clearing 2, leaving one clearing for each.
        stored.getList().removeIf(rate -> (rate.getPtid() + rate.getCtid()).matches("11|22"));
        prefs().saveRateData(stored);
        ListView rows = start(FeeRateInfoActivity.class).findViewById(R.id.my_rate_lv);
        // Row 1 is bound over the view row 0 just filled, and row 0 is then bound over that same
        // view. Any field a bind left untouched would still hold the other pay type's text.
        View row = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        assertEquals("|||普通结算|费率：0.38%", shown(row));
        assertEquals("快捷支付|即时结算|费率：0.62%||", shown(rows.getAdapter().getView(0, row, rows)));
    }

    private static String shown(View row) {
        // Joins the five text fields with "|", so an empty field shows as two bars side by side.
        return String.join("|", text(row, R.id.my_rate_paytype_name_tv), text(row, R.id.my_rate_paytype_t0_name_tv),
                text(row, R.id.my_rate_paytype_t0_rate_tv), text(row, R.id.my_rate_paytype_t1_name_tv), text(row, R.id.my_rate_paytype_t1_rate_tv));
    }
}
