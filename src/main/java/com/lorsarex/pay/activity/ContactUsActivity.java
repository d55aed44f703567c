/*
 * Fills a contact screen from two sources. The logo, name, slogan and phone number come at once
 * from the cached CompanyData in PrefsStore, while the body text is fetched through ContentRequest
 * and set when its callback succeeds. Tapping the phone icon opens a CommonDialog with whatever
 * number the phone TextView is showing.
 */
package com.lorsarex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.bean.CompanyData;
import com.lorsarex.pay.bean.IntroduceData;
import com.lorsarex.pay.api.ContentRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.UrlUtil;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;

	private ImageView logoView;
	private ImageView phoneView;

	private TextView nameView;
	private TextView slogonView;
	private TextView contentView;
	private TextView telView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		initViews();
		loadContactData();
	}

	private void initViews() {
		findViewById(R.id.head_img_left).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.head_text_title);
		titleView.setText("联系我们");

		logoView = (ImageView) findViewById(R.id.contact_us_logo_iv);
		nameView = (TextView) findViewById(R.id.contact_us_name_tv);
		slogonView = (TextView) findViewById(R.id.contact_us_slogon_name_tv);
		contentView = (TextView) findViewById(R.id.contact_us_content_tv);
		phoneView = (ImageView) findViewById(R.id.contact_us_phone);
		phoneView.setOnClickListener(this);
		telView = (TextView) findViewById(R.id.contact_us_telphone_tv);
	}

	private void loadContactData() {
		CompanyData companyData = PrefsStore.getInstance(this).getCompanyData();
		// With no cached company data these header views keep their layout defaults, but the
		// content request below is still sent.
		if (companyData != null) {
			// UrlUtil turns the stored logo value into a full URL before Glide loads it into the
			// logo view.
			String logoUrl = UrlUtil.toFullUrl(companyData.getLogo());
			Glide.with(this).load(logoUrl).into(logoView);
			nameView.setText(companyData.getApp_name());
			slogonView.setText(companyData.getSlogon());
			telView.setText(companyData.getTel());
		}

		// Error and finish are ignored, so a failed fetch leaves the content view as the layout
		// defines it.
		ContentRequest contentRequest = new ContentRequest(new ResultCallback() {
			@Override
			public void onError(String message) {

			}

			@Override
			public void onFinish(boolean success) {

			}

			@Override
			public void onSuccess(Object t) {
				showContent((IntroduceData) t);
			}

			public void showContent(IntroduceData t) {
				contentView.setText(t.getSvalue());
			}
		});
		contentRequest.fetchContent("3");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.contact_us_phone:
			// The dialog gets the text currently displayed: the cached company tel, or the
			// layout's default text when no company data was cached.
			new CommonDialog(ContactUsActivity.this,telView.getText().toString());
			break;
		default:
			break;
		}
	}
}
