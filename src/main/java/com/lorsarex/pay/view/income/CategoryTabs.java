/*
 * Builds a row of equal-width text tabs inside a horizontal scroll view and keeps it in step with
 * a ViewPager. Each tab is a TextView whose id is its index. A tab click moves the pager, and the
 * pager's page-selected callback marks the matching tab selected and scrolls it toward the middle
 * of the screen. The caller supplies the page fragments through setAdapter after construction, and
 * selectedIndex only picks the initially selected tab when the tabs are built.
 */
package com.lorsarex.pay.view.income;

import android.app.Activity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.util.ScreenUtils;
import com.lorsarex.pay.view.ColumnHorizontalScrollView;

/**
 * a.与ColumnHorizontalScrollView(滚动条所处的水平控件)关联;
 * b.与ViewPager(页面控件)数据绑定;
 * c.包含数个TabView(标签页)
 *
 */
public class CategoryTabs{

    /**
     * Index of the selected tab; buildTabs reads it to preselect a tab, and selectTab updates it.
     */
    private int selectedIndex = 0;
    /**
     * 自定义HorizontalScrollView
     */
    private ColumnHorizontalScrollView scrollView;
    LinearLayout tabLayout;
    /**
     * 当前类的根View
     */
    private View mView;
    private ViewPager viewPager;
    /*屏幕宽度*/
    private int screenWidth = 0;
    /*标题*/
    private String[] titles;
    private int tabWidth = 0;

    private Activity mActivity;

    public CategoryTabs(Activity activity, View view, String[] titles){
        this.mActivity = activity;
        mView = view.findViewById(R.id.column_horizontal_scroll_viewpage); // 滚动条控件
        this.titles = titles; // 初始化标题
        screenWidth = ScreenUtils.getScreenWidth(activity);
        // A quarter of the screen width, so four tabs fill one screen; e.g. 1080 px gives 270 px
        // tabs, and a fifth tab needs scrolling.
        tabWidth = screenWidth / 4;

        // initView must run first: buildTabs uses tabLayout and scrollView, and tab clicks use
        // viewPager.
        initView();
        buildTabs();
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
    private void initView() {
        scrollView = (ColumnHorizontalScrollView) mView.findViewById(R.id.mColumnHorizontalScrollView);
        tabLayout = (LinearLayout) mView.findViewById(R.id.mRadioGroup_content);
        viewPager = (ViewPager) mView.findViewById(R.id.mViewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                selectTab(position);
            }
        });

    }

    /**
     * 构造标签项
     */
    private void buildTabs(){
        // Clearing first means the row holds only the tabs for the current titles.
        tabLayout.removeAllViews();

        scrollView.setup(mActivity, screenWidth, tabLayout, mView);

        TextView tab = null;
        String[] titles = this.titles;
        for (int i = 0; i < titles.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            tab = new TextView(mActivity);
            tab.setTextAppearance(mActivity, R.style.top_category_scroll_view_item_text);
            tab.setBackgroundResource(R.drawable.top_tab_bg);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(5, 5, 5, 5);
            // The id equals the index, so ids run from 0 to titles.length - 1 within this row.
            tab.setId(i);
            tab.setText(titles[i]);
            tab.setTextColor(mActivity.getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            if (this.selectedIndex == i) {
                tab.setSelected(true);
            }
            tab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Walks every tab so only the clicked one stays selected; the loop index is
                    // also the page index given to the pager, which then reports the change
                    // through onPageSelected.
                    for (int i = 0; i < tabLayout
                            .getChildCount(); i++) {
                        View child = tabLayout
                                .getChildAt(i);
                        if (child != v) {
                            child.setSelected(false);
                        } else {
                            child.setSelected(true);
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            tabLayout.addView(tab, i, params);
        }
    }

    /**
     * 选择
     */
    private void selectTab(int tab_postion) {
        selectedIndex = tab_postion;
        for (int j = 0; j < tabLayout.getChildCount(); j++) {
            View checkView = tabLayout.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centers the tab on screen: tab center minus half the screen width. E.g. screen 1080,
            // tab 3 at left 810 with width 270 gives 810 + 135 - 540 = 405. getLeft and
            // getMeasuredWidth only hold real values after layout.
            int scrollX = left + width / 2 - screenWidth / 2;
            scrollView.smoothScrollTo(scrollX, 0);
        }
        // 判断是否选中
        for (int j = 0; j < tabLayout.getChildCount(); j++) {
            View checkView = tabLayout.getChildAt(j);
            checkView.setSelected(j == tab_postion);
        }
    }
}
