/*
 * Shows the installed app's version name and checks for updates on request. The version name is
 * appended to the text already in versionname_tv, so the layout's label stays in front of it.
 * Tapping the check row calls UpdateChecker.checkUpdate with true, and the header back icon closes
 * the screen.
 */
package com.lorsarex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.util.PackageUtils;
import com.lorsarex.pay.util.UpdateChecker;

/**
 * 检查更新
 */
public class UpdataAppActivity extends BaseActivity implements OnClickListener {

	private TextView mTextView;// 显示版本号
	private LinearLayout checkUpdateLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updata_app);
		mTextView = (TextView) findViewById(R.id.versionname_tv);
		mTextView.append(PackageUtils.getVersionName(this));
		checkUpdateLayout = (LinearLayout) findViewById(R.id.checkupdata_ly);
		checkUpdateLayout.setOnClickListener(this);
		TextView headTextTitle = (TextView) findViewById(R.id.head_text_title);
		headTextTitle.setText("版本更新");
		ImageView backImage = (ImageView) findViewById(R.id.head_img_left);
		backImage.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.checkupdata_ly:
			UpdateChecker.getInstance().checkUpdate(this, true);
			break;

		default:
			break;
		}
	}

}
