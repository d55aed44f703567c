/*
 * Hosts four tabbed branch lists, one fragment per review status, plus a search box and a level
 * filter popup that both re-query the tab currently shown. Fragments report back through
 * BranchTotalsListener: onTotals fills the three count labels, and onChildLevels rebuilds the
 * filter entries and refreshes the popup list. onCreate builds the views before the fragments
 * because the tab strip must exist to receive the pager adapter. It also creates the popup before
 * any tap on the filter label can show it. The branch rate config fetched at start is only stored
 * in PrefsStore, not shown here.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.ArraySpinnerAdapter;
import com.lorsarex.pay.adapter.FragmentListPagerAdapter;
import com.lorsarex.pay.bean.BranchRataConfigResult;
import com.lorsarex.pay.bean.UserChildLevel;
import com.lorsarex.pay.fragment.MyBranchOfficeFragment;
import com.lorsarex.pay.api.BranchRateConfigRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.view.income.CategoryTabs;

import java.util.ArrayList;

/**
 * 我的分公司界面,分公司统计信息管理
 */
public class MyBranchOfficeActivity extends BaseActivity implements
        View.OnClickListener, MyBranchOfficeFragment.BranchTotalsListener {
    private EditText searchEdit;
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Parallel to titles: tab i loads records with status[i], so both arrays must keep the same
     * length and order.
     */
    private String[] status = new String[]{"-1", "2", "0", "1"};
    private String[] titles = new String[]{"全部", "待完善", "待审核", "通过",};
    /**
     * Parallel to filters: popup row i filters by branchIds[i], and index 0 holds "-1" for all
     * levels.
     */
    private String[] branchIds = new String[]{"-1"};
    private String[] filters = new String[]{"全部(0)"};

    private TextView totalNumTv, indirectNumTv, directNumTv, filterTv;
    private PopupWindow filterPopup;
    private CategoryTabs columnLayout;
    private InputMethodManager inputMethodManager;
    private Context mContext;
    private ArraySpinnerAdapter filterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_my_branch_office);
        initViews();
        initFragments();

        showFilterPopup();
        loadBranchConfig();
    }

    private void initViews() {
        findViewById(R.id.head_img_left).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_et);
        filterTv = (TextView) findViewById(R.id.filter_tv);
        filterTv.setOnClickListener(this);
        indirectNumTv = (TextView) findViewById(R.id.my_branch_indicret_num_tv);
        directNumTv = (TextView) findViewById(R.id.my_branch_dicret_num_tv);
        totalNumTv = (TextView) findViewById(R.id.my_branch_total_num_tv);
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软件盘
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    MyBranchOfficeFragment fragment = (MyBranchOfficeFragment) fragments
                            .get(columnLayout.getCurrentItem());
                    // Search always passes branchIds[0] as the level and restarts at page 1 on the
                    // visible tab.
                    fragment.setQuery(branchIds[0], searchEdit.getText()
                            .toString(), 1);
                    fragment.loadBranches();
                    return true;
                }
                return false;
            }
        });

        columnLayout = new CategoryTabs(this,
                findViewById(R.id.my_branch_colum_layout),
                titles);

    }

    /**
     * 初始化所有fragment
     */
    private void initFragments() {
        // Each fragment gets its status and a starting page of 1 as arguments. It also receives
        // this activity, which implements BranchTotalsListener, so counts and levels arrive here.
        for (int i = 0; i < status.length; i++) {
            Bundle orderBundle = new Bundle();
            orderBundle.putString("status", status[i]);
            orderBundle.putInt("page", 1);
            MyBranchOfficeFragment orderFragment = new MyBranchOfficeFragment(
                    this);
            orderFragment.setArguments(orderBundle);
            fragments.add(orderFragment);
        }
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(
                getSupportFragmentManager(), fragments );
        columnLayout.setAdapter(pagerAdapter);
    }

    /**
     * 创建筛选弹窗，已存在时更新其选项
     */
    private void showFilterPopup() {
        // Later calls reuse the existing popup and change only its items and height.
        if (filterPopup != null) {
            filterAdapter.setItems(filters);
            // Height is 180 pixels per entry; for example, three child levels give four entries
            // and 720 pixels.
            filterPopup.setHeight(filters.length*180);
        } else {
            filterPopup = new PopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.listview,
                    null);
            ListView flTypeListView = (ListView) view
                    .findViewById(R.id.listview);

            filterAdapter = new ArraySpinnerAdapter(this, filters);
            flTypeListView.setAdapter(filterAdapter);
            flTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    filterPopup.dismiss();
                    MyBranchOfficeFragment fragment = (MyBranchOfficeFragment) fragments
                            .get(columnLayout.getCurrentItem());
                    // A filter pick passes a single space as the search text and page 1 to the tab
                    // currently shown.
                    fragment.setQuery(branchIds[position], " ", 1);
                    fragment.loadBranches();
                }
            });

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            filterPopup.setHeight(filters.length*180);
            // The popup spans the full display width read from the metrics above.
            filterPopup.setWidth(dm.widthPixels);
            filterPopup.setFocusable(true);
            filterPopup.setTouchable(true);
            // Focusable, touchable and dismissible by outside taps, with a plain white background
            // drawable.
            filterPopup.setOutsideTouchable(true);
            filterPopup.setBackgroundDrawable(new ColorDrawable(Color.rgb(255,
                    255, 255)));
            filterPopup.setContentView(view);
        }
    }

    /**
     * 更新层级筛选分类
     */
    private void updateFilterOptions(ArrayList<UserChildLevel> childLevels) {
        // A null list leaves the current filter entries and ids untouched.
        if (childLevels == null) {
            return;
        }
        filters = new String[childLevels.size() + 1];
        branchIds = new String[childLevels.size() + 1];
        // The "all" entry copies whatever the direct count label holds at this moment, so its
        // number is only current after onTotals has run.
        filters[0] = "全部(" + directNumTv.getText().toString() + ")";
        branchIds[0] = "-1";
        for (int i = 0; i < childLevels.size(); i++) {
            UserChildLevel level = childLevels.get(i);
            // Each entry reads as name plus count, e.g. a level "A" with count 5 becomes "A(5)",
            // and its id goes to the same index of branchIds.
            filters[i + 1] = level.getName() + "(" + level.getCount() + ")";
            branchIds[i + 1] = level.getLf_id();
        }
        Logger.error(filters.toString());
        showFilterPopup();

    }

    private void loadBranchConfig() {
        new BranchRateConfigRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                applyBranchConfig((BranchRataConfigResult) object);
            }

            private void applyBranchConfig(BranchRataConfigResult result) {
                // Only stores the returned config; nothing on this screen reads it back.
                PrefsStore.getInstance(mContext).saveBranchRateConfig(result.getConfig());
            }

            @Override
            public void onFinish(boolean success) {
            }

            @Override
            public void onError(String error) {
                UiUtils.showToast(mContext, error);
            }
        }).fetchIncrementFeeRange();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.filter_tv:
                // Drops the popup 10 pixels below the filter label.
                filterPopup.showAsDropDown(filterTv, 0, 10);
                break;
        }
    }

    @Override
    public void onTotals(int employee, int account, int num) {
        totalNumTv.setText(num + "");
        directNumTv.setText(employee + "");
        indirectNumTv.setText(account + "");
    }

    @Override
    public void onChildLevels(ArrayList<UserChildLevel> childLevels) {
        updateFilterOptions(childLevels);
    }

}
