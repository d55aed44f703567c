/*
 * Shows a settlement result. It reads the getmoney and money string extras from the launching
 * intent and displays them, the second as HTML with the amount in red. The header back image is
 * hidden, and only a click on layout_fanhui closes the screen.
 */
package com.lorsarex.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.pay.R;

public class CashResultActivity extends Activity implements View.OnClickListener {

	private TextView titleView;
	private TextView moneyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_result);
		titleView = (TextView) findViewById(R.id.head_text_title);
		titleView.setText("结算");

		findViewById(R.id.head_img_left).setVisibility(View.GONE);

		findViewById(R.id.imageView1).setOnClickListener(this);
		findViewById(R.id.layout_fanhui).setOnClickListener(this);

		Intent intent=getIntent();
		// Precondition: the launching intent must carry extras with both getmoney and money.
		String getmoney = intent.getExtras().getString("getmoney");
		TextView getMoneyView=(TextView)findViewById(R.id.textView4);
		getMoneyView.setText(getmoney);

		moneyView = (TextView) findViewById(R.id.text1_money);
		moneyView.setText(Html.fromHtml("实际到账<font color=#ff0000>"+intent.getExtras().getString("money")+"</font>元"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_fanhui:
				closePage();
				break;
			default:
				break;
		}
	}


	private void closePage() {
		finish();
	}
}
