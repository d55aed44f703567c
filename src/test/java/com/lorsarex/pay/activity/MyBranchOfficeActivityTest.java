/*
 * Tests the merchant's member screen against the wallet test server. Members created in the server
 * store are fetched page by page into one RecyclerView per status tab, then searched, filtered by
 * level and acted on from the row. list waits until a tab's fragment view exists, its adapter
 * holds the expected row count and at least one row is laid out, so later findViewByPosition(0)
 * calls have a view. Row actions go through the row's buttons and the dialog's shared confirm
 * button, and the tests check both what the screen shows and what the server recorded. Several
 * tests wait for the branch rate config in prefs before touching the split button.
 */
package com.lorsarex.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.WalletTestBase;
import com.lorsarex.pay.api.IncreaseRateRequest;
import com.lorsarex.pay.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: the members by status tab, searched, filtered by level and paged; acting on one. */
public class MyBranchOfficeActivityTest extends WalletTestBase {

    private static RecyclerView list(MyBranchOfficeActivity office, int tab, int rows) {
        // Fragments attach after setup, so their view is waited for before it is searched.
        waitUntil(() -> office.fragments.get(tab).getView() != null);
        RecyclerView list = office.fragments.get(tab).getView().findViewById(R.id.recyclevie_with_status);
        // Waiting for an exact count, not just any rows, makes each call also wait out a page
        // load: 20 after the first page, 23 after the second.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    private static void search(MyBranchOfficeActivity office, String keyword) {
        EditText search = office.findViewById(R.id.search_et);
        search.setText(keyword);
        // The search runs on the keyboard's search action, which is fired here directly after the
        // text is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void level(Store.Account a, String id) {
        Map<String, Object> level = new LinkedHashMap<>();
        level.put("id", id);
        level.put("name", server.store.levels.get(id));
        // Replaces the account's level with the given id and that id's name from the store's level
        // table.
        a.profile.put("level", level);
    }

    /** Clicks a view of the first row and then the confirm button of the dialog it opens. */
    private static Dialog confirm(RecyclerView list, int id) {
        // Only the first row is used, and each test arranges that row to be the member it acts on.
        list.getLayoutManager().findViewByPosition(0).findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_tv).performClick();
        // Returned so the caller can read the dialog's title after confirming.
        return dialog;
    }

    @Test
    public void membersByTabSearchedFilteredAndPaged() {
        Store.Account me = merchant("3");
        for (int i = 0; i < 22; i++) {
            member(me, "商户" + i, "2");
        }
        Store.Account zhao = member(me, "赵六", "1");
        level(zhao, "2");
        member(zhao, "孙七", "1");
        MyBranchOfficeActivity office = start(MyBranchOfficeActivity.class);
        RecyclerView all = list(office, 0, 20);
        // 24 members in all: 23 direct (the 22 plus 赵六) and 1 indirect, 孙七 under 赵六.
        assertEquals("24 23 1", text(office, R.id.my_branch_total_num_tv) + " " + text(office, R.id.my_branch_dicret_num_tv)
                + " " + text(office, R.id.my_branch_indicret_num_tv));
        // Pages hold 20, so the first drag to the end loads the remaining 3.
        dragToEnd(all);
        list(office, 0, 23);
        dragToEnd(all);
        loaded();
        // A further drag still asks for page 3, although nothing remains.
        assertEquals("3", server.lastRequest("api.php/user/childUser/").param("p"));

        search(office, "商户");
        dragToEnd(list(office, 0, 20));
        // 22 members match the keyword, so the search pages too: 20 rows, then 22.
        list(office, 0, 22);

        office.findViewById(R.id.filter_tv).performClick();
        PopupWindow popup = shadowOf(office.getApplication()).getLatestPopupWindow();
        ListView levels = popup.getContentView().findViewById(R.id.listview);
        // Item 0 counts all 23 direct members; item 2 is level "2", held only by 赵六.
        assertEquals("全部(23) 合伙人(1)", levels.getAdapter().getItem(0) + " " + levels.getAdapter().getItem(2));
        levels.performItemClick(null, 2, 2);
        RecyclerView partners = list(office, 0, 1);
        assertEquals("赵六", text(partners.getLayoutManager().findViewByPosition(0), R.id.my_branch_name_tv));
        // The chosen level is sent as lfid, the id that level gave 赵六 above.
        assertEquals("2", server.lastRequest("api.php/user/childUser/").param("lfid"));

        ((ViewGroup) office.findViewById(R.id.mRadioGroup_content)).getChildAt(3).performClick();
        // Tab 3 lists 赵六, the only direct member created with "1" as member's last argument.
        assertEquals("赵六", text(list(office, 3, 1).getLayoutManager().findViewByPosition(0), R.id.my_branch_name_tv));
    }

    @Test
    public void callSplitRateAuthorizeAndRatesOfAMember() {
        Store.Account me = merchant("2");
        Store.Account zhang = member(me, "张三", "1");
        MyBranchOfficeActivity office = start(MyBranchOfficeActivity.class);
        // The rate config must be cached before the split button is tapped.
        waitUntil(() -> prefs().getBranchRateConfig() != null);
        RecyclerView list = list(office, 0, 1);

        assertEquals("拨打电话\n" + zhang.mobile, text(confirm(list, R.id.my_branch_phone_ll).getWindow().getDecorView(), R.id.title_tv));
        Intent call = next(office);
        // The member's mobile is dialed as a tel: uri.
        assertEquals(Intent.ACTION_DIAL + " tel:" + zhang.mobile, call.getAction() + " " + call.getData());

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.my_branch_split_iv).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The dialog starts at the member's current split of 0.05 percent.
        assertEquals("0.05", text(rate.getWindow().getDecorView(), R.id.split_control_rate_tv));
        rate.findViewById(R.id.split_control_add_tv).performClick();
        rate.findViewById(R.id.split_control_confirm_tv).performClick();
        waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // One step adds 0.01: 0.05 + 0.01 = 0.06 percent, sent as the fraction 0.0006.
        assertEquals("0.0006", server.bills.increment(zhang.id));
        // The row then shows the new split as "+0.06%".
        waitUntil(() -> text(list.getLayoutManager().findViewByPosition(0), R.id.my_branch_split_tv).equals("+0.06%"));

        assertEquals("是否授权用户 张三 为合伙人", text(confirm(list, R.id.my_branch_authorize_iv).getWindow().getDecorView(), R.id.title_tv));
        waitUntil(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the member is authorized and the row is drawn again, its icon becomes
        // my_branch_authorize.
        waitUntil(() -> shadowOf(((ImageView) list.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.my_branch_authorize_iv)).getDrawable()).getCreatedFromResId() == R.drawable.my_branch_authorize);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.my_branch_authorize_iv).performClick();
        // A second tap on an authorized member is refused with a toast.
        assertEquals("该下级已授权", ShadowToast.getTextOfLatestToast());

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.my_branch_photo_iv).performClick();
        // Tapping the photo opens the member's fee rates.
        FeeRateInfoActivity rates = start(FeeRateInfoActivity.class, next(office));
        ListView rows = rates.findViewById(R.id.my_rate_lv);
        waitUntil(() -> rows.getAdapter() != null);
        assertEquals("张三的费率 合伙人 费率：0.63%", text(rates, R.id.head_text_title) + " " + text(rates, R.id.my_rate_current_level_tv)
                + " " + text(rows.getAdapter().getView(0, null, rows), R.id.my_rate_paytype_t0_rate_tv));
    }

    /** The split rate stays within the range: the dialog stops at its ends (red), the stand-in refuses outside it. */
    @Test
    public void splitRateRange() {
        merchant("1");
        // Adds the member under the logged-in merchant, which is looked up by its profile id.
        member(server.store.accountById(prefs().getLoginData().getProfile().getId()), "周八", "1");
        RecyclerView low = list(start(MyBranchOfficeActivity.class), 0, 1);
        low.getLayoutManager().findViewByPosition(0).findViewById(R.id.my_branch_split_iv).performClick();
        // merchant("1") may neither set a split nor authorize; each button only shows a toast.
        assertEquals("当前等级没有设置费率权限", ShadowToast.getTextOfLatestToast());
        low.getLayoutManager().findViewByPosition(0).findViewById(R.id.my_branch_authorize_iv).performClick();
        assertEquals("当前等级没有授权权限", ShadowToast.getTextOfLatestToast());

        // merchant("2") has the rights the first one lacked, so the dialog opens for the range
        // checks.
        Store.Account zhang = member(merchant("2"), "张三", "1");
        MyBranchOfficeActivity office = start(MyBranchOfficeActivity.class);
        waitUntil(() -> prefs().getBranchRateConfig() != null);
        list(office, 0, 1).getLayoutManager().findViewByPosition(0).findViewById(R.id.my_branch_split_iv).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView shown = dialog.findViewById(R.id.split_control_rate_tv);
        // From 0.05, fourteen steps would pass 0.18; the value stops at 0.18 and turns red.
        for (int i = 0; i < 14; i++) {
            dialog.findViewById(R.id.split_control_add_tv).performClick();
        }
        assertEquals("0.18 red", shown.getText() + (shown.getCurrentTextColor() == Color.RED ? " red" : ""));
        // Twenty steps down from 0.18 stop at the lower end, 0.01, again in red.
        for (int i = 0; i < 20; i++) {
            dialog.findViewById(R.id.split_control_minus_tv).performClick();
        }
        assertEquals("0.01 red", shown.getText() + (shown.getCurrentTextColor() == Color.RED ? " red" : ""));

        Calls<Object> above = new Calls<>();
        // Goes around the dialog and asks the server directly for 0.19 percent, just above the
        // top.
        new IncreaseRateRequest(above).increaseRate(zhang.id, "0.0019");
        // The request finishes with the server's range error instead of succeeding.
        assertEquals("[finish:false, error:分润费率需在0.01%至0.18%之间]", above.await().events.toString());
        // The refused request leaves the member's split at its starting 0.0005.
        assertEquals("0.0005", server.bills.increment(zhang.id));
    }

    /** A later page that failed comes on the next scroll to the end; the screen built again (a turn, say) shows its members again. */
    @Test
    public void failedPageThenScreenBuiltAgain() {
        Store.Account me = merchant("2");
        for (int i = 0; i < 22; i++) {
            member(me, "商户" + i, "1");
        }
        ActivityController<MyBranchOfficeActivity> office = Robolectric.buildActivity(MyBranchOfficeActivity.class).setup();
        RecyclerView all = list(office.get(), 0, 20);
        dragToEndFailingOnce(me, all);
        list(office.get(), 0, 22);
        // After the failing page the list still reaches all 22, and the no-network view stays
        // hidden.
        assertEquals(View.GONE, ((View) all.getParent()).findViewById(R.id.no_network).getVisibility());

        // recreate rebuilds the activity as a configuration change would, and the totals load
        // again as 22.
        office.recreate();
        waitUntil(() -> text(office.get(), R.id.my_branch_total_num_tv).equals("22"));
    }

    /** On a phone whose language writes a decimal comma, the rate is stepped and sent as on any other. */
    @Test
    @Config(qualifiers = "de")
    public void splitRateWithADecimalComma() {
        // In German the number format writes 0,06, so the stepped value is checked on its way to
        // the server.
        Store.Account zhang = member(merchant("2"), "张三", "1");
        MyBranchOfficeActivity office = start(MyBranchOfficeActivity.class);
        waitUntil(() -> prefs().getBranchRateConfig() != null);
        list(office, 0, 1).getLayoutManager().findViewByPosition(0).findViewById(R.id.my_branch_split_iv).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.split_control_add_tv).performClick();
        rate.findViewById(R.id.split_control_confirm_tv).performClick();
        waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The amount still reaches the server as 0.0006 with a dot, the same as in the default
        // locale.
        assertEquals("0.0006", server.bills.increment(zhang.id));
    }
}
