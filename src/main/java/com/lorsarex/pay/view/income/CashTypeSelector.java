/*
 * Keeps a two-option cash type choice for the income screen. Its two text views act as mutually
 * exclusive toggles, and getCashType exposes the chosen option as a code string; the constructor
 * preselects the t0 option, so the code starts as "2".
 */
package com.lorsarex.pay.view.income;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.pay.R;

public class CashTypeSelector implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private TextView t0View;
    private TextView t1View;
    /**
     * Replaced in the constructor by the t0 preselection; "1" stands for t1 and "2" for t0.
     */
    private String cashType = "1";

    public CashTypeSelector(Context context, View view) {
        this.mContext = context;
        this.mView = view.findViewById(R.id.income_cash_type_view);
        this.initView();
        this.selectType(R.id.income_t0_tv);
    }

    private void initView() {
        t1View  = (TextView) mView.findViewById(R.id.income_t1_tv);
        t1View.setOnClickListener(this);
        t0View  = (TextView) mView.findViewById(R.id.income_t0_tv);
        t0View.setOnClickListener(this);
    }

    public String getCashType() {
        return cashType;
    }

    /**
     * Both views are cleared first so only one stays selected; an id other than the two option ids
     * leaves neither selected and keeps the previous code.
     */
    private void selectType(int id) {
        t0View.setSelected(false);
        t1View.setSelected(false);
        switch (id) {
            case R.id.income_t1_tv:
                t1View.setSelected(true);
                cashType = "1";
                break;
            case R.id.income_t0_tv:
                t0View.setSelected(true);
                cashType = "2";
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.income_t1_tv:
            case R.id.income_t0_tv:
                selectType(v.getId());
                break;
        }
    }
}
