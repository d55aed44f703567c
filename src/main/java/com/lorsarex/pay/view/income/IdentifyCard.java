/*
 * Shows the user's verification status in the profile area and routes the QR-code and verification
 * rows to their screens. Construction binds the views and starts a fresh login with the stored
 * username and password. On success the returned login data is saved to PrefsStore, and its
 * profile status drives the icon and label. The verification row later reads that saved login
 * data, so the screen it opens depends on the last successful refresh.
 */
package com.lorsarex.pay.view.income;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.MyPayQRImageActivity;
import com.lorsarex.pay.activity.UserIdentifyActivity;
import com.lorsarex.pay.activity.UserIdentifyAutoActivity;
import com.lorsarex.pay.activity.identify.IdentifyHomeActivity;
import com.lorsarex.pay.api.LoginRequest;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.UiUtils;

import java.util.HashMap;

public class IdentifyCard implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private PrefsStore dataStore;
    private ImageView statusIcon;
    private TextView statusText;

    public interface RefreshListener {
        public void onRefresh();
    }

    public IdentifyCard(Context context, View view) {
        this.mContext = context;
        this.mView = view.findViewById(R.id.my_info_function);
        this.dataStore = PrefsStore.getInstance(context);
        this.initView();
        // Passing null means no one is told when this first refresh ends; only the status views
        // change.
        this.loadStatus(null);
    }

    private void initView() {
        statusIcon = (ImageView) mView.findViewById(R.id.my_identify_iv);
        statusText = (TextView) mView.findViewById(R.id.my_identify_tv);
        mView.findViewById(R.id.my_qrimg_ll).setOnClickListener(this);
        mView.findViewById(R.id.my_identify_ll).setOnClickListener(this);
    }

    /**
     * Logs in again with the stored account to fetch a fresh profile. The listener is notified once
     * the fresh profile is saved (onFinish(true) comes before it), or in onFinish on failure.
     */
    public void loadStatus(final RefreshListener listener) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                LoginData loginData = (LoginData) data;
                this.handleLogin(loginData);
                if (listener != null) {
                    listener.onRefresh();
                }
            }

            public void handleLogin(LoginData data) {
                dataStore.saveLoginData(data);
                // The profile status is a numeric string, parsed before display; codes that
                // showStatus does not list leave the views as they were.
                showStatus(Integer.valueOf(data.getProfile().getStatus()));
            }
            @Override
            public void onError(String message) {
                UiUtils.showToast(mContext, message);
            }

            @Override
            public void onFinish(boolean success) {
                if (listener != null && !success) {
                    listener.onRefresh();
                }
            }
        };
        LoginRequest login = new LoginRequest(callback);
        // Reads the credentials saved at an earlier login under the keys "username" and
        // "password".
        HashMap<String, String> account = PrefsStore.getInstance(mContext).getAccount();
        login.login(account.get("username"), account.get("password"));
    }

    private void showStatus(int status) {
        Logger.error("status: " + status);
        // Maps status codes to icon and label: 1 verified, 0 pending review, -1 frozen, 2 and 3
        // not verified. Any other value keeps the previous icon and text.
        switch (status) {
            case 1:
                statusIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zc));
                statusText.setText("已实名认证");
                break;
            case 0:
                statusIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dsh));
                statusText.setText("待审核");
                break;
            case -1:
                statusIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dj));
                statusText.setText("冻结");
                break;
            case 2:
            case 3:
                statusIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zlwws));
                statusText.setText("未实名认证");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_qrimg_ll:
                UiUtils.startActivity(mContext, MyPayQRImageActivity.class);
                break;
            case R.id.my_identify_ll:
                // Uses the saved login data rather than a new request, so the choice reflects the
                // last successful refresh.
                LoginData data = PrefsStore.getInstance(mContext).getLoginData();
                if (data.getProfile() != null) {
                    // Verification is a separate field from the status shown on the card: "0"
                    // opens UserIdentifyActivity, "1" UserIdentifyAutoActivity and "2"
                    // IdentifyHomeActivity; any other value opens nothing.
                    String status = data.getProfile().getVerification();
                    switch (status) {
                        case "0":
                            UiUtils.startActivity(mContext, UserIdentifyActivity.class);
                            break;
                        case "1":
                            UiUtils.startActivity(mContext, UserIdentifyAutoActivity.class);
                            break;
                        case "2":
                            UiUtils.startActivity(mContext, IdentifyHomeActivity.class);
                            break;
                    }
                }
                break;
        }
    }
}
