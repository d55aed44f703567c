/*
 * Asks the server whether a newer build exists and reacts to the answer. checkUpdate can show a
 * progress dialog, then sends the current versionCode through VersionUpgradeRequest. is_update "0"
 * means no update, and that is shown only for loading checks. "1" offers an optional update with
 * two buttons, and "2" offers a single-button update. Confirming hands the download URL to
 * UpdateService. The progress dialog is a field kept across calls and closed in onFinish.
 */
package com.lorsarex.pay.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarex.pay.R;
import com.lorsarex.pay.api.VersionUpgradeRequest;
import com.lorsarex.pay.bean.updataData;
import com.lorsarex.pay.presenter.ResultCallback;

import me.shenfan.updateapp.UpdateService;

public class UpdateChecker {
    private TextView hintTextView;
    /**
     * Not cleared after dismissal, so onFinish dismisses whichever dialog was stored last, even
     * during checks made with showLoading false.
     */
    private CommonDialog progressDialog;
    public static UpdateChecker instance;

    //  单例模式
    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                instance = new UpdateChecker();
            }
        }
        return instance;
    }

    public void checkUpdate(final Context context, final Boolean showLoading) {
        // showLoading controls the progress dialog, the error toast and the no-update message.
        // Available updates are shown either way.
        if (showLoading) {
            View progressView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
            hintTextView = (TextView) progressView.findViewById(R.id.hint_content_tv);
            hintTextView.setText("正在检查更新,请稍候...");
            progressDialog = new CommonDialog(context, progressView);
            progressDialog.show();
        }
        VersionUpgradeRequest updataRequest = new VersionUpgradeRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                updataData data = (updataData) object;
                handleUpdateData(data);
            }

            @Override
            public void onError(String error) {
                if (showLoading) {
                    UiUtils.showToast(context, error);
                }
            }

            @Override
            public void onFinish(boolean redirectLogin) {
                // This is the only place the progress dialog is closed; neither onSuccess nor
                // onError touches it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            public void handleUpdateData(updataData data) {
                //更新信息
                if (data.getIs_update().equals("0")) {
                    if (showLoading) {
                        CommonDialog dialog = new CommonDialog(context, "更新", CommonDialog.DIALOG_STYLE_SINGLE_BUTTON, new CommonDialog.DialogCallback() {
                            @Override
                            public void confirm() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                        TextView textView = new TextView(context);
                        textView.setText("暂无更新");
                        dialog.addTextView(textView);
                    }
                } else if (data.getIs_update().equals("1")){
                    showUpdateDialog(context, data, CommonDialog.DIALOG_STYLE_DOUBLE_BUTTON);
                } else if (data.getIs_update().equals("2")) {
                    // The single-button form has no cancel button and cannot be closed with back,
                    // so the only way out is to start the download.
                    showUpdateDialog(context, data, CommonDialog.DIALOG_STYLE_SINGLE_BUTTON);
                }
            }
        });

        //当前版本号
        int versionCode = PackageUtils.getVersionCode(context);
        // versionCode is sent as a decimal string, e.g. 12 becomes "12".
        updataRequest.checkUpgrade(versionCode + "", "1");
    }

    private void showUpdateDialog(final Context context, final updataData data, final int style) {
        //展示
        CommonDialog dialog = new CommonDialog(context, "更新", style, new CommonDialog.DialogCallback() {
            @Override
            public void confirm() {
                UpdateService.Builder.create(data.getDown_url())
                        .build(context);
                // The toast appears as soon as build returns, not when the download finishes.
                Toast.makeText(context, "创建成功，正在下载更新", Toast.LENGTH_LONG).show();
            }

            @Override
            public void cancel() {
            }
        });
        StringBuilder muti_count_str = new StringBuilder();
        String updateContext = data.getVersion_desc();
        // Semicolons become line breaks, e.g. "Fix A;Fix B" shows on two lines. If the text starts
        // with a semicolon, none are replaced, because indexOf then returns 0.
        muti_count_str.append(updateContext.indexOf(";") > 0 ? updateContext.replace(";", "\n") : updateContext);
        TextView textView = new TextView(context);
        textView.setText(muti_count_str.toString());
        dialog.addTextView(textView);
    }
}
