/*
 * Drives login. login checks the inputs, picks a password hash, stores the account and sends
 * LoginRequest with this presenter as its callback. On success the LoginData is saved, and the
 * level name and a status label are registered as JPush tags, with the mobile number as alias. A
 * RateRequest for the user's level follows. Only that rate request's onFinish shows the success
 * toast and opens NewMainActivity, so login completes after two server calls.
 */
package com.lorsarex.pay.presenter;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.NewMainActivity;
import com.lorsarex.pay.api.LoginRequest;
import com.lorsarex.pay.api.RateRequest;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.RateData;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.Md5Utils;
import com.lorsarex.pay.util.StringUtil;
import com.lorsarex.pay.util.UiUtils;

import java.util.Set;
import java.util.TreeSet;

public class LoginPresenter implements ResultCallback {
    private LoginRequest loginRequest;

    private PrefsStore userStore;
    private Context mContext;
    private CommonDialog loadingDialog;

    /**
     * Indexed by the numeric profile status 0 to 3, with index 4 reserved for status "-1". The
     * chosen label becomes a push tag.
     */
    private String[] statusLabels = {"未审核", "已开通", "信息不全", "初审通过", "冻结"};

    public LoginPresenter(Context context) {
        mContext = context;
        userStore = PrefsStore.getInstance(mContext);
    }

    /**
     * Returns true only when both fields are non-empty. The account check runs first, so when both
     * are empty only the account toast shows.
     */
    private boolean validateCredentials(String username, String password) {
        boolean status = false;
        StringUtil stringUtil = StringUtil.getInstance();

        if (stringUtil.isEmpty(username)) {
            UiUtils.showToast(mContext, mContext.getString(R.string.account_null));
        } else if (stringUtil.isEmpty(password)) {
            UiUtils.showToast(mContext, mContext.getString(R.string.password_null));
        } else {
            status = true;
        }
        return status;
    }

    public void login(String username, String password, boolean save_password) {
        if (!validateCredentials(username, password)) return;
        // The dialog stays referenced until the login error or the follow-up rate request
        // finishes, because this presenter's own onFinish does nothing.
        loadingDialog = new CommonDialog(mContext);
        // Only the length of the plain password is stored with the account, next to the hash.
        String save_passwordLenth = String.valueOf(password.length());
        String recordString = null;
        Logger.error("save_passwordLenth: = " + save_passwordLenth);
        // Reuse the stored hash unless a new password is to be saved or none is stored yet
        if (save_password || userStore.getAccount().get("password").equals("")) {
            try {
                recordString = Md5Utils.md5Salted(password);
            } catch (Exception e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                return;
            }
        } else {
            recordString = userStore.getAccount().get("password");
        }
        // The account is saved before the request goes out, so these credentials stay stored even
        // when the login then fails.
        userStore.saveAccount(username, recordString, save_passwordLenth);
        loginRequest = new LoginRequest(this);
        loginRequest.login(username, recordString);
    }

    @Override
    public void onSuccess(Object response) {
        handleLoginData((LoginData) response);
    }

    public void saveLoginData(LoginData data) {
        userStore.saveLoginData(data);
        // A sorted set of two tags: the level name and a status label.
        Set<String> tags = new TreeSet<>();
        tags.add(data.getProfile().getLevel().getName());
        String status = data.getProfile().getStatus();
        // "-1" marks a frozen account
        if (status.equals("-1")) {
            tags.add(statusLabels[4]);
        } else {
            // Example: status "1" selects statusLabels[1]. A non-numeric status makes parseInt
            // throw NumberFormatException, and any value other than -1 outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException.
            tags.add(statusLabels[Integer.parseInt(status)]);
        }
        JPushInterface.setAliasAndTags(mContext, data.getProfile().getMobile(),
                tags, new TagAliasCallback() {
            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                // The JPush result is only logged, so a failed tag registration does not stop the
                // login flow.
                Logger.info("arg0:" + arg0 + ",arg1:" + arg1 + "tag:" + arg2.toString());
            }
        });
    }

    public void handleLoginData(LoginData loginData) {
        saveLoginData(loginData);
        // The level id from the profile selects which rates RateRequest loads, and the reply is
        // saved to the store.
        String levelID = loginData.getProfile().getLevel().getId();

        RateRequest rateRequest = new RateRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                saveRate((RateData) response);
            }

            public void saveRate(RateData data) {
                userStore.saveRateData(data);
            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish(boolean status) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (status) {
                    UiUtils.showToast(mContext, mContext.getString(R.string.login_sucess));
                    UiUtils.startActivity(mContext, NewMainActivity.class);
                }
            }
        });
        rateRequest.loadRate(levelID);
    }

    @Override
    public void onError(String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        UiUtils.showToast(mContext, msg);
    }

    @Override
    public void onFinish(boolean status) {
    }
}
