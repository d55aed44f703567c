/*
 * Entry screen for an amount: a NumberKeypad edits the shown amount and, on confirm, opens
 * PayCenterActivity with the amount string. The header's right text opens the message center, and
 * a dot beside it follows the read flag stored in PrefsStore. onStart shows either an upgrade row
 * or a hint, based on the stored login profile. Tapping the row sends a CappedUpgradeRequest whose
 * success, for a verified profile, opens UnionPayActivity with the returned sn. The loadingDialog
 * field is shared by showNewMessageDialog and requestOrder.
 */
package com.lorsarex.pay.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.MessageCenterActivity;
import com.lorsarex.pay.activity.PayCenterActivity;
import com.lorsarex.pay.activity.UnionPayActivity;
import com.lorsarex.pay.api.CappedUpgradeRequest;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.OrderStatusInfo;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.Md5Utils;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.view.income.NumberKeypad;

public class CollectionFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onAttach, which runs before onCreateView, so the keypad and the PrefsStore lookups in
     * initView and refreshMessagePoint have a context.
     */
    private Context mContext;
    private View mView;
    private NumberKeypad amountView;
    private TextView headRightText;
    private TextView amountText;
    private ImageView newMessagePoint;
    /**
     * Holds whichever dialog was created last, by showNewMessageDialog or by requestOrder.
     */
    private CommonDialog loadingDialog;
    private LinearLayout updateLayout;
    private TextView hintText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView and refreshMessagePoint both use mView and the fields it fills, so they must
        // run after this inflate.
        mView = inflater.inflate(R.layout.fragment_collection,container,false);
        initView();
        refreshMessagePoint();
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        LoginData loginData = PrefsStore.getInstance(getActivity()).getLoginData();
        // Only a stored profile whose capped value is "0" gets the upgrade row and its click
        // listener; a missing profile or any other value shows the hint instead. This runs on
        // every start, so a changed stored profile is picked up when the screen returns.
        if (loginData.getProfile() != null && "0".equals(loginData.getProfile().getCapped())) {
            updateLayout.setOnClickListener(this);
            updateLayout.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
        } else {
            updateLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        updateLayout = (LinearLayout) mView.findViewById(R.id.update_layout);
        hintText = (TextView) mView.findViewById(R.id.hint);
        mView.findViewById(R.id.head_img_left).setVisibility(View.GONE);
        mView.findViewById(R.id.head_img_left).setOnClickListener(this);
        headRightText = (TextView) mView.findViewById(R.id.head_right_tv);
        headRightText.setVisibility(View.VISIBLE);
        headRightText.setText("消息");
        headRightText.setOnClickListener(this);
        newMessagePoint =(ImageView) mView.findViewById(R.id.head_img_right_point);
        ((TextView) mView.findViewById(R.id.head_text_title)).setText(getString(R.string.cash));
        amountText = (TextView) mView.findViewById(R.id.amount_money_tv);
        setupAmountView();
    }

    private void setupAmountView() {
        // The keypad receives mView and reports back through three callbacks: confirm, each change
        // of the amount, and invalid input.
        amountView = new NumberKeypad(mContext, mView, new NumberKeypad.KeypadListener() {
            @Override
            public void onConfirm(String numberString) {
                Intent intent = new Intent(mContext, PayCenterActivity.class);
                // The amount is passed on as the keypad's string, not parsed into a number.
                intent.putExtra("amount",numberString);
                startActivity(intent);
            }

            @Override
            public void onAmountChanged(String numberString) {
                amountText.setText(numberString);
            }

            @Override
            public void onInvalid(String message) {
                UiUtils.showToast(mContext, message);
            }
        });
    }


    /**
     * 是否阅读消息，根据消息数变量，显示或隐藏右上角按钮
     * */
    public void refreshMessagePoint(){
        // The dot is visible while PrefsStore reports unread messages; this is called from
        // onCreateView and again on every resume.
        if(!PrefsStore.getInstance(mContext).isRead()){
            newMessagePoint.setVisibility(View.VISIBLE);
        }else{
            newMessagePoint.setVisibility(View.GONE);
        }
    }

    /**
     * 显示新消息提醒
     * */
    public void showNewMessageDialog(){
        // Closes the previous dialog, whether a loading dialog or an older message dialog, before
        // the field is replaced.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }

        // Uses the title of the first stored message, so the stored message list must not be empty
        // when this is called.
        loadingDialog =new CommonDialog(mContext,"新消息\n"+PrefsStore.getInstance(mContext).getMessages().get(0).getTitle(), "去消息中心", "知道了",
                new CommonDialog.DialogCallback() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm() {
                         // Confirming acts like tapping the header's message text, which onClick
                         // turns into opening MessageCenterActivity.
                         headRightText.performClick();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right_tv:
                UiUtils.startActivity(mContext, MessageCenterActivity.class);
                break;
            case R.id.update_layout:
                // The row has this listener only after onStart found a profile with capped "0";
                // the "3" is passed through to requestOrder unchanged.
                requestOrder("3");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets both the shown amount and the keypad to the currency sign and calls
        // setPointEnabled(false), so an amount is entered afresh each time the screen returns.
        amountText.setText("¥");
        amountView.setAmount("¥");
        amountView.setPointEnabled(false);
        refreshMessagePoint();
    }

    private void requestOrder(String supportRatio) {
        // onFinish closes this request's own dialog, even if a new-message dialog has taken the field.
        final CommonDialog requestDialog = new CommonDialog(mContext);
        // Also stored in the field, so a later showNewMessageDialog dismisses this dialog before
        // showing its own.
        loadingDialog = requestDialog;
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleOrderStatus((OrderStatusInfo) data);
            }

            public void handleOrderStatus(OrderStatusInfo statusInfo) {
                Bundle bundle = new Bundle();
                bundle.putString("sn", statusInfo.getSn());
                // The fixed "38.00" is the same amount sent to upgradeCapped below.
                bundle.putString("money", "38.00");
                bundle.putInt("type", 1);
                // When this check fails, this code opens no payment screen and the returned sn is
                // not used.
                if(UiUtils.checkProfileVerified(mContext)) {
                    UiUtils.startActivityWithExtras(mContext, UnionPayActivity.class, bundle);
                }
            }

            @Override
            public void onError(String errorMessage) {
                UiUtils.showToast(mContext, errorMessage);
            }

            @Override
            public void onFinish(boolean success) {
                requestDialog.dismiss();
            }
        };
        // The second argument is md5Short of the profile's mobile number followed by the current
        // time in milliseconds, so it differs between requests; it needs a stored profile, which
        // onStart checked before setting the row's listener.
        new CappedUpgradeRequest(resultCallback).upgradeCapped("38.00", Md5Utils.md5Short(PrefsStore
                .getInstance(getActivity()).getLoginData().getProfile().getMobile() + System.currentTimeMillis()),
                supportRatio);
    }

}
