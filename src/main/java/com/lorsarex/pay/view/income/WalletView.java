/*
 * Fills a wallet panel found under R.id.wallet with account totals and a pie chart, and sends its
 * two buttons to the income and bill screens. The constructor binds the views and starts an
 * account request at once. loadAccount can be called again later with a WalletListener that hears
 * when a request finishes, whether it succeeded or not. On success, showAccount parses the string
 * totals as floats and prints them with two decimals. It also splits the chart between the split
 * total and the combined shop totals.
 */
package com.lorsarex.pay.view.income;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.BillFragmentActivity;
import com.lorsarex.pay.activity.IncomeActivity;
import com.lorsarex.pay.api.AccountRequest;
import com.lorsarex.pay.bean.Account_Data;
import com.lorsarex.pay.bean.User_account_totalInfo;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.ScreenUtils;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.view.PieChart;

public class WalletView implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private TextView balanceView;
    private TextView amountView;
    private TextView splitView;
    private TextView cashView;
    private Button withdrawalButton;
    private Button billButton;
    private PieChart pieChart;

    public WalletView(final Context context, View parent) {
        this.mContext = context;
        mView = parent.findViewById(R.id.wallet);
        initView();
        // A null listener means nothing is notified when this first load finishes.
        loadAccount(null);
    }

    private void initView() {
        amountView = (TextView) mView.findViewById(R.id.my_amount_tv);
        balanceView = (TextView) mView.findViewById(R.id.my_balance_tv);
        splitView = (TextView) mView.findViewById(R.id.my_split_tv);
        cashView = (TextView) mView.findViewById(R.id.my_cash_tv);

        withdrawalButton = (Button) mView.findViewById(R.id.wallet_withdrawal_bt);
        withdrawalButton.setOnClickListener(this);
        billButton = (Button) mView.findViewById(R.id.wallet_bill_bt);
        billButton.setOnClickListener(this);

        pieChart = (PieChart) mView.findViewById(R.id.wallet_pie_chart);
        // The radius is 50 dp converted to pixels for the current screen density.
        pieChart.setRadius(ScreenUtils.dip2px(mContext, 50.0F));
    }

    public void loadAccount(final WalletListener listener) {
        new AccountRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The result is cast, so the request must deliver an Account_Data.
                handleAccount((Account_Data) data);
            }

            public void handleAccount(Account_Data data) {
                showAccount(data);
            }

            @Override
            public void onError(String message) {
                UiUtils.showToast(mContext, message);
            }

            @Override
            public void onFinish(boolean isSuccess) {
                // onFinish runs whatever the outcome, so the listener also fires after an error
                // toast.
                if (listener != null) listener.onAccountLoaded();
            }
        }).loadAccount();
    }

    private void showAccount(Account_Data data) {
        User_account_totalInfo total = data.getTotal();
        // Each total arrives as a string; a non-numeric value throws NumberFormatException and
        // leaves the views after that point unchanged.
        float joinTotal = Float.valueOf(total.getTotal());
        // Two decimals in the default locale, for example 12.5 becomes "12.50".
        balanceView.setText(String.format("%.2f", joinTotal));
        float usable = Float.valueOf(total.getUsable());
        amountView.setText(String.format("%.2f", usable));
        float splitTotal = Float.parseFloat(total.getSplit_total());
        // The shop slice adds the face-to-face and shop totals, for example 3.5 plus 6.5 gives
        // 10.0.
        float shopTotal = Float.parseFloat(total.getFtf_total()) + Float.parseFloat(total.getShop_total());
        float ptTotal = Float.valueOf(total.getPt_total());
        splitView.setText(String.format("%.2f", splitTotal));
        cashView.setText(String.format("%.2f", ptTotal));

        // Only when both slices are exactly zero is one full slice drawn in a single colour; a
        // split of 20 with shop 0 still takes the else branch, with an empty shop slice.
        if (splitTotal == 0 && shopTotal == 0) {
            pieChart.setItem(new float[]{100});
            pieChart.setColors(new String[]{"#F9B81C"});
            pieChart.redraw();
        } else {
            // Items and colours match by index: the split total first, then the shop total.
            pieChart.setItem(new float[]{splitTotal, shopTotal});
            pieChart.setColors(new String[]{"#7229FF", "#FF6766"});
            pieChart.redraw();
        }
    }


    public interface WalletListener {
        void onAccountLoaded();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_withdrawal_bt:
                UiUtils.startActivity(mContext, IncomeActivity.class);
                break;
            case R.id.wallet_bill_bt:
                UiUtils.startActivity(mContext, BillFragmentActivity.class);
                break;
        }
    }
}
