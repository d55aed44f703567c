/*
 * Shows the user registration agreement page: the layout is loaded, the header gets a visible back
 * icon that closes the screen and the title is set from a string resource.
 */
package com.lorsarex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.pay.R;

/**
 * 用户注册协议
 */
public class RegisterAgreementActivity extends BaseActivity implements OnClickListener {
	private ImageView backImage;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_agreement);
		initViews();
	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.head_img_left);
		backImage.setImageResource(R.drawable.previous);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText(getResources().getString(R.string.register_agreement));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			this.finish();
			break;
		default:
			break;
		}
	}

}
