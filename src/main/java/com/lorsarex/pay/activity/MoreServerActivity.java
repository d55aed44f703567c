/*
 * Builds a menu screen with four rows that open other screens, plus three labels: app version,
 * stored account status and a service phone from stored company data. All values are read once in
 * initView from PackageUtils and PrefsStore. onClick routes each tap by view id.
 */
package com.lorsarex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.PackageUtils;
import com.lorsarex.pay.util.UiUtils;

/**
 * Lists about, update check, feedback and password reset, and shows the version, account status and service
 * phone.
 */
public class MoreServerActivity extends BaseActivity implements View.OnClickListener{
	private MoreServerActivity activity;
	private LinearLayout  itemLayout ;

	private TextView  versionTv,accountStatusTv,serviceTelTv;
	private PrefsStore userManager;
	private String versionName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_more_info);
		activity=this;
		versionName = PackageUtils.getVersionName(this); 
		initView();
		
		
	}
	
	private void initView() {
		((TextView) findViewById(R.id.head_text_title)).setText("更多服务");
		findViewById(R.id.head_img_left).setOnClickListener(this);

		// One field is reused for all four rows; only the listener set on each row matters, and
		// the field ends up holding the last one.
		itemLayout = (LinearLayout) findViewById(R.id.more_info_about_us_ll);
		itemLayout.setOnClickListener(this);
		
		itemLayout = (LinearLayout) findViewById(R.id.more_info_check_update_ll);
		itemLayout.setOnClickListener(this);

		itemLayout = (LinearLayout) findViewById(R.id.more_info_feedback_ll);
		itemLayout.setOnClickListener(this);
	
		itemLayout = (LinearLayout) findViewById(R.id.more_info_change_password_ll);
		itemLayout.setOnClickListener(this);

    	versionTv = (TextView) findViewById(R.id.more_info_version_tv);
    	versionTv.setText(versionName);
		
    	accountStatusTv=(TextView) findViewById(R.id.more_info_account_status_tv);
    	userManager = PrefsStore.getInstance(this);
		// Read from the stored login profile, so a login must already be saved when this screen
		// opens.
		String status_split=userManager.getLoginData().getProfile().getStatus_split();
		
		
		
		serviceTelTv=(TextView) findViewById(R.id.more_info_service_tel_tv);
		// The service number is the string resource prefix followed by the stored company tel.
		serviceTelTv.setText(getString(R.string.server_num)+userManager.getCompanyData().getTel());
		
		
		// Only the exact string "1" shows the account as normal in green; null or any other value
		// shows it as frozen in red.
		if(status_split!=null&&status_split.equals("1")){
			accountStatusTv.setTextColor(getResources().getColor(R.color.green));
			accountStatusTv.setText("正常");
		}else{
			accountStatusTv.setTextColor(getResources().getColor(R.color.red));
			accountStatusTv.setText("冻结");
		}
		
		
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.more_info_about_us_ll:
			UiUtils.startActivity(this,AboutUsActivity.class);
			break;
		case R.id.more_info_feedback_ll:
			UiUtils.startActivity(activity, FeedbackActivity.class);
			break;
		case  R.id.more_info_check_update_ll:
			UiUtils.startActivity(activity, UpdataAppActivity.class);
			break;
		case R.id.more_info_change_password_ll://重置密码
			// The register screen is started with "flag" set to 2 in its extras, the only
			// difference from a plain start.
			Bundle bundle = new Bundle();
			bundle.putInt("flag", 2);
			UiUtils.startActivityWithExtras(activity, RegisterActivity.class, bundle);
			break;
		
		default:
			break;
		}
		
	}

	
}
