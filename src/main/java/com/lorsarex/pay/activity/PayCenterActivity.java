/*
 * Shows the amount from the "amount" extra, normalised to two decimals, and passes the
 * payment-type view and that text to PayPresenter. The header back icon finishes the activity.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.presenter.PayPresenter;

/**
 * 支付中心页面，显示订单金额和支付方式
 */
public class PayCenterActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView amountView;  //订单金额
    private String amountText;    //订单金额的字符串形式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        amountText = getIntent().getStringExtra("amount");
        // Any "¥" is stripped before parsing, so "¥ 12.5" becomes 12.5 and then "12.50". A missing
        // extra or non-numeric text throws here.
        double money = Double.parseDouble(amountText.replaceAll("¥", "").trim());
        amountText = String.format("%.2f", money);// 保留两位小数
        setContentView(R.layout.activity_pay_center);
        initView();
        // Must come after setContentView, because the view passed in comes from findViewById.
        new PayPresenter(this, findViewById(R.id.cash_pay_type),amountText);
    }

    /**
     * 设置界面显示
     */
    private void initView() {
        ((TextView) findViewById(R.id.head_text_title)).setText(R.string.pay_center);
        amountView = (TextView) findViewById(R.id.amount_money_tv);
        amountView.setText("¥" + amountText);
        findViewById(R.id.head_img_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
        }
    }
}
