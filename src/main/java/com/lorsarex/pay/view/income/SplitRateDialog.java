/*
 * Lets the user step a split fee rate up or down in a dialog and submit it for one user. Rates
 * arrive as fractions and are shown as percentages with two decimals. Plus and minus move the
 * shown value by 0.01, clamped to bounds from the stored branch rate config. Confirm converts the
 * shown percentage back to a four-decimal fraction and sends it through IncreaseRateRequest, whose
 * callbacks come back to this class: errors show a toast, and a finished request dismisses the
 * dialog, after a success toast and the listener call when it succeeded.
 */
package com.lorsarex.pay.view.income;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.api.IncreaseRateRequest;
import com.lorsarex.pay.bean.BranchRataConfigData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.UiUtils;

import java.util.Locale;

/**
 * 调整分润费率对话框
 *
 */
public class SplitRateDialog implements View.OnClickListener, ResultCallback {

    private CommonDialog popup;
    private Context mContext;
    private String userId;
    private float rateStep;
    private float maxRate;
    private float minRate;
    private float initialRate;

    private TextView minusView;
    private TextView rateView;
    private TextView addView;
    private TextView confirmView;
    private TextView cancelView;
    private IncreaseRateRequest splitApi;

    public interface SuccessListener {
        void onSuccess();
    }
    private SuccessListener successListener;

    public SplitRateDialog(Context context, String userId, String rate, SuccessListener successListener) {
        this.mContext = context;
        this.userId = userId;
        this.successListener = successListener;

        // Converts the fraction to a percentage, e.g. "0.0060" becomes 0.6 and is shown as "0.60";
        // this first value is displayed without clamping.
        initialRate = Float.valueOf(rate) * 100;
        initView();
        splitApi = new IncreaseRateRequest(this);
    }

    private void initView() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_split_control, null);
        popup = new CommonDialog(mContext, view);
        minusView = (TextView) view.findViewById(R.id.split_control_minus_tv);
        rateView = (TextView) view.findViewById(R.id.split_control_rate_tv);
        addView = (TextView) view.findViewById(R.id.split_control_add_tv);
        confirmView = (TextView) view.findViewById(R.id.split_control_confirm_tv);
        cancelView = (TextView) view.findViewById(R.id.split_control_concel_tv);
        minusView.setOnClickListener(this);
        addView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        BranchRataConfigData config = PrefsStore.getInstance(mContext).getBranchRateConfig();
        if (config != null) {
            maxRate = Float.valueOf(config.getMax_fee_rate()) * 100;
            minRate = Float.valueOf(config.getMin_fee_rate()) * 100;
        } else {
            maxRate = 0.18f;
            minRate = 0.01f;
        }
        rateStep = 0.01f;
        rateView.setText(String.format(Locale.US, "%.2f", initialRate));
    }

    private void adjustRate(int symbol) {
        // Steps from the displayed text rather than from a field, so the shown two-decimal value
        // is the current rate.
        String rateStr = rateView.getText().toString();
        float temp = Float.valueOf(rateStr);
        switch (symbol) {
            case 1:
                // Float steps are inexact, e.g. 0.60 + 0.01 may give 0.60999995, but formatRate
                // rounds it to "0.61".
                temp = temp + rateStep;
                break;
            case -1:
                temp = temp - rateStep;
                break;
            default:
                break;
        }
        Logger.error("temp: " + temp);

        String _temp = formatRate(temp);


        rateView.setText(_temp);
    }

    private String formatRate(float rateF) {
        // Clamps to the bounds and turns the text red when a step hits one, black otherwise; e.g.
        // with a max of 0.18, pressing plus at "0.18" gives 0.19, which is held at "0.18" in red.
        if (rateF > maxRate) {
            rateF = maxRate;
            rateView.setTextColor(Color.RED);
        } else if (rateF < minRate) {
            rateF = minRate;
            rateView.setTextColor(Color.RED);
        } else {
            rateView.setTextColor(Color.BLACK);
        }
        return String.format(Locale.US, "%.2f", rateF);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.split_control_minus_tv:
                this.adjustRate(-1);
                break;
            case R.id.split_control_add_tv:
                this.adjustRate(1);
                break;
            case R.id.split_control_confirm_tv:
                // Back to a fraction with four decimals: "0.60" / 100 gives "0.0060".
                String temp = String.format(Locale.US, "%.4f", Double.valueOf(rateView.getText().toString()) / 100);
                Logger.error("temp: " + temp);
                this.splitApi.increaseRate(userId, temp);
                break;
            case R.id.split_control_concel_tv:
                this.popup.dismiss();
                break;
        }
    }

    /**
     * The response data goes unused; the outcome is handled in onFinish.
     */
    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onError(String message) {
        UiUtils.showToast(mContext, message);
    }

    @Override
    public void onFinish(boolean success) {
        if (success) {
            UiUtils.showToast(mContext, "设置成功");
            this.successListener.onSuccess();
        }
        // The dialog closes on both outcomes, so retrying after a failure means opening the dialog
        // again.
        this.popup.dismiss();
    }
}
