/*
 * Shows a list of text lines and a title, both taken from the launching intent. The back button
 * closes the screen.
 */
package com.lorsarex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.AccountDetailAdapter;

import java.util.ArrayList;

/**
 * @ClassName: MyBillDetailActivity
 * @Description:我的账户明细
 */
public class MyBillDetailActivity extends BaseActivity implements View.OnClickListener {
     private TextView titleText;
     private ListView listView;
   
     private AccountDetailAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail);
		initView();
		// Must run after initView, which finds the list and title views that loadDetails fills.
		loadDetails();
		
		

	}

	private void initView() {
		titleText=(TextView) findViewById(R.id.head_text_title);
		listView=(ListView) findViewById(R.id.listview);
		listView.setDividerHeight(2);
		listView.setBackgroundColor(getResources().getColor(R.color.bg));
		findViewById(R.id.head_img_left).setOnClickListener(this);
	}

	private void loadDetails() {
		Intent intent=getIntent();
		// The lines come from the "detail_datas" extra and reach the adapter unchanged, null
		// included if the extra was never set.
		ArrayList<String> details =intent.getStringArrayListExtra("detail_datas");
	     adapter=new AccountDetailAdapter(this, details);
	     listView.setAdapter(adapter);
	     titleText.setText(intent.getStringExtra("title"));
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
