/*
 * Tests the bill list screen. Each status tab holds a fragment whose RecyclerView is filled 20
 * rows per page, and scrolling to the end asks api.php/index/accountList/ for the next page. list
 * waits for a tab's view, its adapter and its rows, because fragments and requests finish
 * asynchronously. The tests then read rows, switch tabs and open a bill's detail screen from the
 * intent its row starts.
 */
package com.lorsarex.pay.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.WalletTestBase;
import com.lorsarex.pay.api.CustomRequest;
import com.lorsarex.pay.server.Store;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The bills by status tab, paged as the list is scrolled to its end; a row opens its details. */
public class BillFragmentActivityTest extends WalletTestBase {

    private static RecyclerView list(BillFragmentActivity bills, int tab, int rows) {
        waitUntil(() -> bills.fragments.get(tab).getView() != null);
        RecyclerView list = bills.fragments.get(tab).getView().findViewById(R.id.recyclevie_with_status);
        // The row count must match exactly, so callers pass the total expected after paging.
        // getChildCount > 0 waits until rows are laid out, since only then can findViewByPosition
        // see them.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void billsByStatusPagedWithDetails() {
        Store.Account me = merchant("1");
        // 21 payments plus the withdrawal below make 22 bills: a full first page of 20 and two
        // more on page 2.
        for (int i = 0; i < 21; i++) {
            server.bills.pay(me, "1", "10", "addNew");
        }
        Calls<Object> cash = new Calls<>();
        // A withdrawal of 20 made through the app's own request. It is the newest bill, so it
        // heads the list as 结算中 (settling).
        new CustomRequest(cash).submitCustom("api.php/account/cash/", "1", "1", "20", "0");
        cash.await();
        BillFragmentActivity bills = start(BillFragmentActivity.class);
        assertEquals("我的账单", text(bills, R.id.head_text_title));
        RecyclerView all = list(bills, 0, 20);
        View top = all.getLayoutManager().findViewByPosition(0);
        assertEquals("提现-快捷支付 -20.00 结算中", text(top, R.id.bill_item_title_tv) + " "
                + text(top, R.id.bill_item_money_tv) + " " + text(top, R.id.bill_item_status_tv));
        dragToEnd(all);
        // After the drag the list must hold 22 rows; position 21 is then scrolled into view,
        // because only laid-out rows can be read.
        list(bills, 0, 22).scrollToPosition(21);
        waitUntil(() -> all.getLayoutManager().findViewByPosition(21) != null);
        View last = all.getLayoutManager().findViewByPosition(21);
        assertEquals("收款-快捷支付 +10.00 已收入", text(last, R.id.bill_item_title_tv) + " "
                + text(last, R.id.bill_item_money_tv) + " " + text(last, R.id.bill_item_status_tv));
        // The second page was requested with p=2.
        assertEquals("2", server.lastRequest("api.php/index/accountList/").param("p"));

        ViewGroup tabs = bills.findViewById(R.id.mRadioGroup_content);
        tabs.getChildAt(1).performClick();
        // Tab 1 shows a full first page of 20, and tabs 3 and 2 one bill each; the single row on
        // tab 3 opens the withdrawal's details.
        list(bills, 1, 20);
        tabs.getChildAt(3).performClick();
        RecyclerView cashed = list(bills, 3, 1);
        list(bills, 2, 1);
        cashed.getLayoutManager().findViewByPosition(0).performClick();
        Intent detail = next(bills);
        assertEquals("提现详情", detail.getStringExtra("title"));
        MyBillDetailActivity shown = start(MyBillDetailActivity.class, detail);
        ListView lines = shown.findViewById(R.id.listview);
        assertEquals("提现详情 5 手续费：0.12元", text(shown, R.id.head_text_title) + " " + lines.getAdapter().getCount()
                + " " + lines.getAdapter().getItem(1));
    }

    /** A later page that failed comes on the next scroll to the end, and shows. */
    @Test
    public void failedPageLoadsOnTheNextScroll() {
        Store.Account me = merchant("1");
        // 22 bills force a second page, so the drag to the end sends exactly one page request.
        for (int i = 0; i < 22; i++) {
            server.bills.pay(me, "1", "10", "addNew");
        }
        BillFragmentActivity bills = start(BillFragmentActivity.class);
        RecyclerView all = list(bills, 0, 20);
        dragToEndFailingOnce(me, all);
        list(bills, 0, 22);
        // The no_network view sits beside the list in its parent, and it is hidden again once the
        // retried page has loaded.
        assertEquals(View.GONE, ((View) all.getParent()).findViewById(R.id.no_network).getVisibility());
    }
}
