/*
 * Shows the account's balance summary and one row per pay type, and starts a withdrawal in
 * GetMoneyActivity from either the summary's split action or a tapped row. loadAccountData fetches
 * the account once on create, binds the summary, stores the own amount and limit, and only then
 * installs the list adapter. startGetMoney is the single way into the withdrawal screen and stops
 * unless UiUtils.checkProfileVerified passes. The header's right text opens the bill detail
 * screen.
 */
package com.lorsarex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.IncomeAdapter;
import com.lorsarex.pay.bean.Account_Data;
import com.lorsarex.pay.bean.User_account_paytypeInfo;
import com.lorsarex.pay.api.AccountRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.view.income.CashTypeSelector;
import com.lorsarex.pay.view.income.IncomeSummary;

import java.util.List;

/**
 * Income
 */
public class IncomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView rightTextView;
    private ImageView backImage;
    private CommonDialog loadingDialog;

    private IncomeSummary headerView;
    private CashTypeSelector cashTypeView;
    private ListView listView;
    private IncomeAdapter adapter;
    /**
     * Both stay 0 until the account response arrives, and stay 0 if that response has no right
     * section; they are forwarded unchanged to the withdrawal screen.
     */
    private int ownAmount = 0;
    private int limit = 0;
    private List<User_account_paytypeInfo> paytypes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);

        initView();
        loadAccountData();
    }

    private void initView() {
        backImage = (ImageView) findViewById(R.id.head_img_left);
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setText("余额提现");
        rightTextView = (TextView) findViewById(R.id.head_right_tv);
        rightTextView.setText("账单明细");
        rightTextView.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.income_list);

        backImage.setOnClickListener(this);
        rightTextView.setOnClickListener(this);

        headerView = new IncomeSummary(this, findViewById(R.id.activity_income_head));
        cashTypeView = new CashTypeSelector(this, findViewById(R.id.activity_income_cash_type));

        headerView.setListener(new IncomeSummary.Listener() {

            @Override
            public void onSplitClick(String ptid, String usable, String type) {
                startGetMoney(ptid, usable, type);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is set only after paytypes is assigned, so a row tap can only happen
                // once the list exists, and the row position indexes the same list the adapter
                // shows. Rows always start a type 1 withdrawal, with the pay type's own money as
                // the usable amount.
                User_account_paytypeInfo info = paytypes.get(position);
                startGetMoney(info.getPtid(), info.getMoney(), "1");
            }
        });
    }

    private void startGetMoney(String ptid, String usable, String type) {
        if (!UiUtils.checkProfileVerified(this)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ptid", ptid);
        bundle.putString("usable", usable);
        bundle.putString("type", type);
        // The settlement type is read from the selector at tap time, so the user's current choice
        // is sent rather than the one at load time.
        bundle.putString("settlement_type", cashTypeView.getCashType());
        // own travels as a string and limit as an int; before the account has loaded, both are 0.
        bundle.putString("own", ownAmount + "");
        bundle.putInt("limit", limit);
        UiUtils.startActivityWithExtras(this, GetMoneyActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.head_right_tv:
                UiUtils.startActivity(this, BillFragmentActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 载入账户信息
     */
    private void loadAccountData() {
        loadingDialog = new CommonDialog(this);
        new AccountRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleAccount((Account_Data) result);
            }

            // The right section is optional; without it the previous own and limit values are
            // kept. Each response builds a fresh adapter.
            public void handleAccount(Account_Data result) {
                headerView.bindData(result);
                if (result.getRight() != null) {
                    IncomeActivity.this.ownAmount = result.getRight().getOwn();
                    IncomeActivity.this.limit = result.getRight().getLimit();
                }
                paytypes = result.getPaytype();
                adapter = new IncomeAdapter(IncomeActivity.this, paytypes);
                listView.setAdapter(adapter);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String errorText) {
                UiUtils.showToast(IncomeActivity.this, errorText);
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish(boolean result) {

            }
        }).loadAccount();
    }

}
