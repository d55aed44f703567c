/*
 * Shows a finished payment's order number and amount, taken from the "sn" and "amount" extras.
 * formatAmount treats an amount without a dot as a count of hundredths. The confirm button and the
 * back key both call dismissLoading in place of the default back handling.
 */
package com.lorsarex.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.pay.R;

import java.text.DecimalFormat;

public class Pay_ResultActivity extends BaseActivity implements View.OnClickListener{

	private TextView orderNumberView;
	private TextView orderMoneyView;
	private TextView confirmButton;
	/**
	 * Set in onCreate but not read anywhere in this class.
	 */
	private static Activity activity;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        activity = this;
	        setContentView(R.layout.activity_payresult);
	        Intent intent =  getIntent();
	        orderNumberView = (TextView) findViewById(R.id.order_number_tv);
	        orderNumberView.setText(intent.getStringExtra("sn"));
	        orderMoneyView =  (TextView) findViewById(R.id.order_money_tv);
	        orderMoneyView.setText(formatAmount(intent.getStringExtra("amount")) + " 元");
	        confirmButton = (TextView) findViewById(R.id.order_confirm);
			confirmButton.setOnClickListener(this);
			((TextView) findViewById(R.id.head_text_title)).setText(getString(R.string.order_qr_result));
	        findViewById(R.id.head_img_left).setVisibility(View.GONE);
	    }

	 private   String formatAmount(String amount){
		 String money = amount;
		 // A string that already contains a dot is returned unchanged.
		 if(!amount.contains(".")){
			 int i = 0;
			 // Left-pads with zeros to at least four characters, so splitting off the last two
			 // digits always leaves an integer part. For example, "5" becomes "0005" and then
			 // "00.05", which formats as "0.05". "1200" gives "12.00", which formats as "12".
			 while(amount.length() <=3 ){
				 amount = "0"+amount;
				 i++;
			 }
			 StringBuilder sb = new StringBuilder(amount);
			 money = sb.substring(0,amount.length() -2)+"."+sb.substring(amount.length() -2);
			 // "#.##" keeps at most two decimals and drops trailing zeros.
			 DecimalFormat df=new DecimalFormat("#.##");
			 money = df.format(Double.valueOf(money));
		 }

	   return  money;
	 }
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.order_confirm:
				dismissLoading();
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed, so the activity only reacts through dismissLoading.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dismissLoading();
				return true;
			} else
				return super.onKeyDown(keyCode, event);
	}


}
