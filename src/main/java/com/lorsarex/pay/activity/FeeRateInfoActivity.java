/*
 * Shows a list of fee rates for either the logged-in user or a child account, chosen by the
 * rateinfo_flag intent extra. Flag 1, which is also the default when the extra is missing, reads
 * the rates and level name from PrefsStore and fills the list at once. Flag 2 takes the child's
 * name, level name and id from extras and loads the rates through ChildRateRequest, with a loading
 * dialog shown until its onFinish callback.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.MyRateAdapter;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.bean.RateData;
import com.lorsarex.pay.bean.User_profile;
import com.lorsarex.pay.bean.fee_rateInfo;
import com.lorsarex.pay.api.ChildRateRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.UiUtils;

import java.util.List;

public class FeeRateInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView levelView;
	private User_profile userProfile;
	private List<fee_rateInfo> rateList;
	private ListView listView;
	private CommonDialog loadingDialog;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_info);
		mContext = this;
		initViews();


	}

	private void initViews() {
		userProfile = PrefsStore.getInstance(this).getLoginData().getProfile();
		findViewById(R.id.head_img_left).setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.head_text_title);
		levelView = (TextView) findViewById(R.id.my_rate_current_level_tv);
		listView = (ListView) findViewById(R.id.my_rate_lv);
		// Any flag other than 1 or 2 leaves the title, level and list untouched by this code.
		int getflag=getIntent().getIntExtra("rateinfo_flag", 1);
		if(getflag==1){
			rateList=PrefsStore.getInstance(this).getRateData().getList();
			levelView.setText(userProfile.getLevel().getName());
			titleView.setText("我的费率");

			MyRateAdapter adap=new MyRateAdapter(this, rateList);
			listView.setAdapter(adap);

		}else if(getflag==2){
			// The title is the child_name extra followed by a fixed suffix; if the extra is
			// missing, string concatenation puts the text "null" in front.
			titleView.setText(getIntent().getStringExtra("child_name")+"的费率");
			levelView.setText(getIntent().getStringExtra("child_level_name"));

			ChildRateRequest childrate=new ChildRateRequest(new ResultCallback() {
				@Override
				public void onError(String message) {
					UiUtils.showToast(mContext, message);
				}

				@Override
				public void onFinish(boolean success) {
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(Object t) {
					showRateList((RateData) t);
				}

				public void showRateList(RateData t) {
					rateList=t.getList();
					MyRateAdapter adap=new MyRateAdapter(FeeRateInfoActivity.this, rateList);
					listView.setAdapter(adap);
				}
			});
			// The dialog is created before getChildRate starts the request, so it exists when
			// onFinish dismisses it.
			loadingDialog = new CommonDialog(this);
			childrate.getChildRate(getIntent().getStringExtra("child_id"));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		default:
			break;
		}
	}
}
