/*
 * Shows a pager of full-screen background pages, one per drawable in picslist, with a row of 20x20
 * dot indicators under it. Selecting a page highlights its dot. On the last page, a confirm text
 * opens LoginActivity with flag 200 and closes this screen. With the single drawable listed, page
 * 0 is also the last, so the confirm text appears at once.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.util.UiUtils;

import java.util.ArrayList;

/**
 * APP引导界面
 */
public class GuidePageActivity extends BaseActivity {
	private ViewPager pager;
	private ViewGroup pagerRoot;
	/**
	 * Each drawable becomes one page; pageViews and imageViews are sized from its length.
	 */
	private int[] picslist;// 引导图片资源
	public ArrayList<View> pageViews;
	private Context mContext;
	private ImageView imageView;

	/**
	 * One dot per page, at the same index as its page in pageViews.
	 */
	private ImageView[] imageViews;
	private LinearLayout point_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		picslist = new int[] { R.drawable.hyy_bg };
		LayoutInflater inflater = getLayoutInflater();
		mContext = this;
		pageViews = new ArrayList<View>();
		for (int index = 0; index < picslist.length; index++) {
			LinearLayout innerLayout = new LinearLayout(mContext);
			innerLayout.setGravity(Gravity.CENTER);
			innerLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			innerLayout.setBackgroundResource(picslist[index]);
			pageViews.add(innerLayout);

		}
		imageViews = new ImageView[pageViews.size()];
		pagerRoot = (ViewGroup) inflater.inflate(
				R.layout.activity_guide_page, null);

		point_ll = (LinearLayout) pagerRoot.findViewById(R.id.guide_point_ll);
		pager = (ViewPager) pagerRoot.findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(mContext);
			// Plain layout params here are pixel values, so each dot is 20 by 20 pixels.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.ad_gallery_on); // 选中的图片
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.ad_gallery_off); // 没有选中的图片
			}

			point_ll.addView(imageViews[i]);
		}

		setContentView(pagerRoot);
		pager.setAdapter(new GuidePagerAdapter());
		ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Marks the selected dot as on and every other dot as off.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position]
							.setBackgroundResource(R.drawable.ad_gallery_on);
					if (i != position) {
						imageViews[i]
								.setBackgroundResource(R.drawable.ad_gallery_off);
					}
				}
				// Only the last page shows and wires the confirm text; leaving it hides the text
				// again.
				if (position == pageViews.size() - 1) {// 最后一张时候
					TextView begin = (TextView) findViewById(R.id.guide_confirm_tv);
					begin.setVisibility(View.VISIBLE);
					begin.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putInt("flag", 200);

							UiUtils.startActivityWithExtras(
									GuidePageActivity.this,
									LoginActivity.class, b);

							finish();
						}
					});
				} else {
					TextView begin = (TextView) findViewById(R.id.guide_confirm_tv);
					begin.setVisibility(View.GONE);
				}
			}
		};
		pager.setOnPageChangeListener(pageListener);
		// ViewPager does not report its first page as selected, so the first page's state is set here.
		pageListener.onPageSelected(0);
	}

	/**
	 * Pages are created once in onCreate and only attached or detached here, so each page view
	 * doubles as its own key object.
	 */
	class GuidePagerAdapter extends PagerAdapter {

		public int getCount() {

			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// The key returned by instantiateItem is the view itself, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {

			((ViewPager) arg0).removeView(pageViews.get(arg1));

		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {

			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, matching the empty restoreState.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}
}
