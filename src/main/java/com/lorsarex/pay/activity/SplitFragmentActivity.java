/*
 * Lists split records in three paged tabs ("全部", "商户", "升级"), each a SplitFragment made with a
 * type argument of "0", "1" or "2". The tab strip and the ViewPager follow each other: tapping a
 * tab moves the pager, and a page change selects and centres its tab, updates the totals bar,
 * clears the search box and reloads that page. All fragments share one search EditText, and the
 * keyboard search action reloads the page on screen. A result of 10 for request code 1 rebuilds
 * the tabs and fragments.
 */
package com.lorsarex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.FragmentListPagerAdapter;
import com.lorsarex.pay.bean.SplitData;
import com.lorsarex.pay.fragment.SplitFragment;
import com.lorsarex.pay.util.ScreenUtils;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.view.ColumnHorizontalScrollView;

import java.util.ArrayList;

public class SplitFragmentActivity extends BaseActivity implements OnClickListener {

    private TextView totalCashText;
    private TextView totalMoneyText;
    private EditText searchEdit;

    LinearLayout tabContainer;//tab
    RelativeLayout columnLayout;
    private ColumnHorizontalScrollView columnScrollView;
    private ViewPager viewPager;
    public ImageView shadeLeft;//阴影
    public ImageView shadeRight;
    private String[] tabTitles = {"全部", "商户", "升级"};
    private String[] tabTypes = {"0", "1", "2"};
    /**
     * Index of the marked tab; buildTabs marks the tab whose index matches it.
     */
    private int currentTab = 0;// 当前tab
    private int screenWidth = 0;// 屏幕宽度
    /**
     * A third of the screen width, so the three tabs together fill the screen.
     */
    private int tabWidth = 0;// tab的宽度
    /**
     * Kept in the same order as tabTypes and the tab views, so one index maps a tab to its page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentactivity_split_order);
        screenWidth = ScreenUtils.getScreenWidth(this);
        tabWidth = screenWidth / 3;
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        tabContainer = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        shadeLeft = (ImageView) findViewById(R.id.shade_left);
        shadeRight = (ImageView) findViewById(R.id.shade_right);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.setHint("商户名称");
        findViewById(R.id.split_bottom).setVisibility(View.VISIBLE);
        totalCashText = (TextView) findViewById(R.id.split_total_cash);
        totalMoneyText = (TextView) findViewById(R.id.split_total_money);
        findViewById(R.id.search_img_left).setOnClickListener(this);
        findViewById(R.id.split_member_tv).setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Looks the fragment up by the pager's current index; the search text is read
                    // through the EditText each fragment holds.
                    SplitFragment splitFragment = (SplitFragment) fragments.get(viewPager.getCurrentItem());
                    splitFragment.loadData();
                }
                return false;
            }
        });
        refreshTabs();
    }

    private void refreshTabs() {
        // The new pager opens on its first page, so that tab is the one marked.
        currentTab = 0;
        buildTabs();
        initFragments();
    }

    /**
     * 生成TAB
     */
    private void buildTabs() {
        // Clears old tab views first so a rebuild does not add a second set.
        tabContainer.removeAllViews();
        int count = tabTitles.length;
        columnScrollView.setup(this, screenWidth, tabContainer, columnLayout);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView tab = new TextView(this);
            tab.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            tab.setBackgroundResource(R.drawable.top_tab_bg);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(3, 3, 3, 3);
            // The view id is the tab index, from 0 to 2.
            tab.setId(i);
            tab.setText(tabTitles[i]);
            tab.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            if (currentTab == i) {
                tab.setSelected(true);
            }
            tab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The loop variable i is the child index, so the tapped tab's own index
                    // becomes the pager page.
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        View child = tabContainer.getChildAt(i);
                        if (child != v)
                            child.setSelected(false);
                        else {
                            child.setSelected(true);
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            tabContainer.addView(tab, i, params);
        }
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int position) {
        currentTab = position;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View checkView = tabContainer.getChildAt(position);
            // Centres the tab on screen: with a 1080-pixel screen and 360-pixel tabs, the third
            // tab (left 720) gives 180 + 720 - 540 = 360.
            int scrollPos = checkView.getMeasuredWidth() / 2 + checkView.getLeft() - screenWidth / 2;
            columnScrollView.smoothScrollTo(scrollPos, 0);
        }
        //判断是否选中
        for (int j = 0; j < tabContainer.getChildCount(); j++) {
            View checkView = tabContainer.getChildAt(j);
            checkView.setSelected(j == position);
        }
        updateTotals(position);
        searchEdit.setText("");
        // The pager builds a page before it is selected, with the word still in the box: a page
        // that has its view loads again without it.
        SplitFragment selected = (SplitFragment) fragments.get(position);
        if (selected.getView() != null) {
            selected.loadData();
        }
    }

    /**
     * Shows the page's cash and order totals with a "￥" prefix, using "0.00" when the SplitData is
     * null or a total is null.
     */
    public void updateTotals(int position) {
        SplitData splitData = ((SplitFragment) fragments.get(position)).getSplitData();
        if (splitData != null) {
            totalCashText.setText("￥" + (splitData.getMoney_total() == null ? "0.00" : splitData.getMoney_total()));
            totalMoneyText.setText("￥" + (splitData.getOrder_money_total() == null ? "0.00" : splitData.getOrder_money_total()));
        } else {
            totalCashText.setText("￥0.00");
            totalMoneyText.setText("￥0.00");
        }
    }

    private void initFragments() {
        // Clears the list first so a rebuild replaces the fragments instead of adding three more.
        fragments.clear();
        int count = tabTitles.length;
        for (int i = 0; i < tabTypes.length; i++) {
            Bundle data = new Bundle();
            data.putString("type", tabTypes[i]);
            // Every page starts at page 1.
            data.putInt("page", 1);
            // Each fragment gets the same search EditText, so one box filters whichever page
            // loads.
            SplitFragment splitFragment = new SplitFragment(searchEdit);
            splitFragment.setArguments(data);
            fragments.add(splitFragment);
        }
        FragmentListPagerAdapter tabPageAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(tabPageAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        // Runs for both swipes and tab taps, so totals, search text and the tab highlight stay in
        // step with the page.
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Only result code 10 for request 1 causes a rebuild; other results are ignored.
                if (resultCode == 10) {
                    refreshTabs();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_img_left:
                finish();
                break;
            case R.id.split_member_tv:
                UiUtils.startActivity(this, MyBranchOfficeActivity.class);
                break;
            default:
                break;
        }
    }
}
