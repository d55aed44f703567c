/*
 * Shows the user's bills as four swipeable tabs, one BillFragment per status code. initView must
 * run before setupFragments, because setupFragments hands the pager adapter to columnView, which
 * initView creates with the tab titles.
 */
package com.lorsarex.pay.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.FragmentListPagerAdapter;
import com.lorsarex.pay.fragment.BillFragment;
import com.lorsarex.pay.view.income.CategoryTabs;

import java.util.ArrayList;

public class BillFragmentActivity extends BaseActivity implements View.OnClickListener{

	private CategoryTabs columnView;
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Parallel to columnTitles: index i pairs status code i with tab title i. Both arrays must
	 * keep the same length, or the number of tabs will not match the number of fragments.
	 */
	private String[] statusCodes = {"0", "1", "2", "3"};
	private String[] columnTitles = {"全部", "已收入","进行中","提现流水"};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentactivity_order);
		initView();
		setupFragments();
	}

	public void initView() {
		TextView title = (TextView) findViewById(R.id.head_text_title);
		title.setText("我的账单");
		findViewById(R.id.head_img_left).setOnClickListener(this);
		columnView = new CategoryTabs(this,
				findViewById(R.id.bill_column_scroll_layout),columnTitles);

	}

	private void setupFragments() {

		// One bill fragment per status tab
		for (int i= 0;i < statusCodes.length; i++) {
			Bundle bundle = new Bundle();
			bundle.putString("status", statusCodes[i]);
			// Every fragment starts at page 1; only its status string differs.
			bundle.putInt("page", 1);
			BillFragment	fragment = new BillFragment();
			fragment.setArguments(bundle);
			this.fragments.add(fragment);
		}

		final FragmentListPagerAdapter fragmentViewpagerAdapter = new FragmentListPagerAdapter(this.getSupportFragmentManager(), this.fragments);
		this.columnView.setAdapter(fragmentViewpagerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.head_img_left:
			finish();
			break;
		default:
			break;
		}
	}

}
