/*
 * Small UI helpers: a short toast, starting an activity by class with or without extras, an exit
 * confirmation, and a check that the stored profile is approved. The exit confirmation finishes
 * every tracked activity. When the profile is missing or its status is not "1", the check shows a
 * one-button prompt and returns false at once. Pressing that button opens one of three identity
 * screens, chosen by the profile's verification value.
 */
package com.lorsarex.pay.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarex.pay.activity.UserIdentifyActivity;
import com.lorsarex.pay.activity.UserIdentifyAutoActivity;
import com.lorsarex.pay.activity.identify.IdentifyHomeActivity;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.storage.PrefsStore;

public class UiUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void startActivity(Context context, Class<?> target) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        context.startActivity(intent);
    }

    public static void startActivityWithExtras(Context context, Class<?> target, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void showExitDialog(final Context context) {
        CommonDialog dialog = new CommonDialog(context, "退出应用", CommonDialog.DIALOG_STYLE_DOUBLE_BUTTON,
                new CommonDialog.DialogCallback() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm() {
                        // This finishes only activities that were pushed onto ActivityStack.
                        ActivityStack.getInstance().finishAllActivities();
                    }
                });
        TextView textView = new TextView(context);
        textView.setText("确定退出吗？");
        // Added after the constructor has already shown the dialog; the text appears in the
        // content area at size 20.
        dialog.addTextView(textView);
    }

    public static boolean checkProfileVerified(final Context context) {
        LoginData loginData = PrefsStore.getInstance(context).getLoginData();
        // A non-null profile must also have a non-null status, since getStatus is compared here.
        if (loginData.getProfile() == null || !loginData.getProfile().getStatus().equals("1")) {
            // The anonymous callback also owns the dialog. Its field initializer builds and shows
            // the CommonDialog and passes itself as the callback, so creating this object is what
            // shows the prompt.
            new CommonDialog.DialogCallback() {
                CommonDialog dialog = new CommonDialog(context, "提示\n资料未完善或待审核",
                        CommonDialog.DIALOG_STYLE_SINGLE_BUTTON, this);

                @Override
                public void cancel() {
                    dialog.dismiss();
                }

                @Override
                public void confirm() {
                    dialog.dismiss();
                    // Login data is read again at click time, so it reflects any change made while
                    // the prompt was open.
                    LoginData data = PrefsStore.getInstance(context).getLoginData();
                    if (data.getProfile() != null) {
                        // Verification values other than "0", "1" or "2", or a null profile, open
                        // nothing.
                        switch (data.getProfile().getVerification()) {
                            case "0":
                                UiUtils.startActivity(context, UserIdentifyActivity.class);
                                break;
                            case "1":
                                UiUtils.startActivity(context, UserIdentifyAutoActivity.class);
                                break;
                            case "2":
                                UiUtils.startActivity(context, IdentifyHomeActivity.class);
                                break;
                        }
                    }
                }
            };
            return false;
        }
        return true;
    }
}
