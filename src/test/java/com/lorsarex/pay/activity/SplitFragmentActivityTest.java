/*
 * Opens SplitFragmentActivity for a merchant whose members have paid on the server. It checks the
 * list each tab's SplitFragment shows, paging by scrolling, the keyword search and the two totals
 * above the lists. Lists load asynchronously, so every check waits until the adapter holds the
 * expected rows. The second and third tests cover the search word across tabs that the pager tears
 * down and builds again, and a search started while later pages are already shown.
 */
package com.lorsarex.pay.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.WalletTestBase;
import com.lorsarex.pay.fragment.SplitFragment;
import com.lorsarex.pay.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Profit splits by tab, paged, searched by merchant name, with the totals of the tab shown. */
public class SplitFragmentActivityTest extends WalletTestBase {

    /** The tab's list once it holds this many rows (the footer aside). */
    private static ListView list(SplitFragmentActivity splits, String type, int rows) {
        // A one-element array carries the list found out of the lambda.
        ListView[] found = new ListView[1];
        waitUntil(() -> {
            for (Fragment f : splits.getSupportFragmentManager().getFragments()) {
                // Fragments whose view is gone, such as pages the pager tore down, are skipped,
                // and the tab is matched by its type.
                if (f.getView() != null && ((SplitFragment) f).type.equals(type)) {
                    found[0] = f.getView().findViewById(R.id.split_list);
                }
            }
            // The adapter counts a footer row besides the data, so 20 rows means a count of 21.
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() == rows + 1;
        });
        return found[0];
    }

    private static String totals(SplitFragmentActivity splits) {
        // The two totals joined by one space, for example ￥1.40 ￥2800.00.
        return text(splits, R.id.split_total_cash) + " " + text(splits, R.id.split_total_money);
    }

    /** The splits screen of a merchant whose members paid: 张三 21 times 100, 李四 200 and an upgrade of 500. */
    private static SplitFragmentActivity splitsOfTwoMembers() {
        Store.Account me = merchant("2");
        Store.Account zhang = member(me, "张三", "1"), li = member(me, "李四", "1");
        // 21 payments of 100 plus the 200 make 22 rows and the upgrade makes a 23rd, so a first
        // page of 20 leaves three rows for the second page.
        for (int i = 0; i < 21; i++) {
            server.bills.pay(zhang, "1", "100", "addNew");
        }
        server.bills.pay(li, "2", "200", "addNew");
        server.bills.pay(li, "1", "500", "capped_upgrade");
        return start(SplitFragmentActivity.class);
    }

    @Test
    public void splitsByTabPagedSearchedWithTotals() {
        SplitFragmentActivity splits = splitsOfTwoMembers();
        ListView all = list(splits, "0", 20);
        // 2800 = 21 × 100 + 200 + 500. In this data each cash total is 0.05% of its money total:
        // 1.40 here, then 0.35 of 700 and 0.25 of 500 below.
        assertEquals("￥1.40 ￥2800.00", totals(splits));
        dragToEnd(all);
        // Scrolling to the end loads page 2, which brings the three rows past 20.
        list(splits, "0", 23);

        EditText search = splits.findViewById(R.id.edit_search);
        search.setText("李四");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search reloads from page 1 with the keyword. 李四's 200 and 500 make two rows
        // totalling 700.
        list(splits, "0", 2);
        assertEquals("￥0.35 ￥700.00", totals(splits));
        dragToEnd(all);
        // Even with only two rows, dragging to the end of a searched list asks for page 2, and the
        // keyword goes with it.
        waitUntil(() -> "2".equals(server.lastRequest("api.php/user/split_detail/").param("p")));
        assertEquals("李四", server.lastRequest("api.php/user/split_detail/").param("keyword"));

        ((ViewGroup) splits.findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
        ListView upgrades = list(splits, "2", 1);
        // Changing tab clears the search box, and tab 2 shows only the upgrade row.
        assertEquals("", search.getText().toString());
        waitUntil(() -> totals(splits).equals("￥0.25 ￥500.00"));
        // The row label is the level name, two spaces, then the member name.
        assertEquals("普通商户  李四", text(upgrades.getAdapter().getView(0, null, upgrades), R.id.cash_item_text_levename));

        splits.findViewById(R.id.split_member_tv).performClick();
        assertEquals(MyBranchOfficeActivity.class.getName(), next(splits).getComponent().getClassName());
    }

    /** A tab the pager builds after a search loads without the word; one it builds again shows its rows once, with no spinner left. */
    @Test
    public void tabsAfterASearchAndOnReturn() {
        SplitFragmentActivity splits = splitsOfTwoMembers();
        list(splits, "0", 20);
        EditText search = splits.findViewById(R.id.edit_search);
        search.setText("张三");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        loaded();

        ViewGroup tabs = splits.findViewById(R.id.mRadioGroup_content);
        tabs.getChildAt(2).performClick();
        // The upgrade tab loads unfiltered: 李四's row shows although the word was 张三.
        list(splits, "2", 1);
        waitUntil(() -> totals(splits).equals("￥0.25 ￥500.00"));
        // The pager's scroll runs to its end (a device's frames), and the pager tears 全部 down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = splits.findViewById(R.id.mViewPager);
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The dialogs shown so far are counted, so the spinners from the next tap can be counted
        // on their own.
        int spinners = ShadowDialog.getShownDialogs().size();
        tabs.getChildAt(0).performClick();
        // The rebuilt page's load and its load once selected; no page-1 "load more" beside them.
        assertEquals(spinners + 2, ShadowDialog.getShownDialogs().size());
        loaded();
        // The rebuilt first tab shows all 20 rows and the full totals, without the old word.
        list(splits, "0", 20);
        assertEquals("￥1.40 ￥2800.00", totals(splits));
    }

    /** A search after later pages: the list starts over, and no later page (of the old count) is appended while its first is on the way. */
    @Test
    public void searchAfterLaterPagesStartsOver() {
        Store.Account zhang = member(merchant("2"), "张三", "1");
        // 45 rows make pages of 20, 20 and 5.
        for (int i = 0; i < 45; i++) {
            server.bills.pay(zhang, "1", "100", "addNew");
        }
        SplitFragmentActivity splits = start(SplitFragmentActivity.class);
        ListView all = list(splits, "0", 20);
        dragToEnd(all);
        // Page 2 brings the list to 40 rows, and setSelection(0) scrolls back up so that the drag
        // after the search starts from the top.
        list(splits, "0", 40).setSelection(0);
        waitUntil(() -> all.getFirstVisiblePosition() == 0);
        EditText search = splits.findViewById(R.id.edit_search);
        search.setText("张三");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowDialog.getLatestDialog().cancel(); // Back closes the spinner, and the user scrolls on
        dragToEnd(all);
        // The searched list holds 20 rows again, not the 40 of the old pages.
        list(splits, "0", 20);
        loaded();
        // The last request was page 1 and the adapter holds 20 rows plus the footer, so the drag
        // during the search added nothing of the old 45-row list.
        assertEquals("1 21", server.lastRequest("api.php/user/split_detail/").param("p") + " " + all.getAdapter().getCount());
    }
}
