/*
 * Wraps an Android Dialog in a few preset shapes: a titled box with one or two buttons and a
 * content area, a spinning loading icon, a bare custom view, and a phone-call prompt. Every
 * constructor builds and shows the dialog at once, so show() is only needed after dismiss().
 * Clicks in the titled shape go through onClick, which dismisses the dialog and then calls confirm
 * or cancel on the DialogCallback. contentLayout and the buttons are set only by the titled
 * constructor, so addTextView, addContentView and the text setters are meant for that shape.
 */
package com.lorsarex.pay.util;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.pay.R;

public class CommonDialog implements View.OnClickListener {
    private Dialog dialog;
    private Window window;
    private View view;
    private TextView titleView;         //标题
    private LinearLayout contentLayout; //Content
    private RelativeLayout singleButtonLayout;      //确认(单按钮)
    private RelativeLayout doubleButtonLayout;      //确定或取消
    private TextView cancelButton;      //取消
    private TextView confirmButton;     //确定
    /**
     * Stays null in the loading and custom-view shapes, which register no click listeners.
     */
    private DialogCallback callback;

    public static final int DIALOG_STYLE_SINGLE_BUTTON = 1;         //自带标题，内容和一个按钮
    public static final int DIALOG_STYLE_DOUBLE_BUTTON = 2;         //自带标题，内容和两个按钮

    /**
     * 构造器
     */
    public CommonDialog(Context context, String title, int buttonStyle, DialogCallback callback) {
        this.callback = callback;
        dialog = new Dialog(context, R.style.DialgoStyle);
        // Back cannot close it, so the user can only leave through a button, which runs a
        // callback.
        dialog.setCancelable(false);
        window = dialog.getWindow();
        view = LayoutInflater.from(context).inflate(R.layout.dialog_model, null);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_ll);
        titleView = (TextView) view.findViewById(R.id.title_tv);
        titleView.setText(title);
        singleButtonLayout = (RelativeLayout) view.findViewById(R.id.single_rl);
        doubleButtonLayout = (RelativeLayout) view.findViewById(R.id.confirm_and_cancle_rl);
        // Any other buttonStyle value leaves both layouts at the visibility set in the layout
        // file.
        if (buttonStyle == DIALOG_STYLE_SINGLE_BUTTON) {        //显示一个按钮
            singleButtonLayout.setVisibility(View.VISIBLE);
            doubleButtonLayout.setVisibility(View.GONE);
        } else if (buttonStyle == DIALOG_STYLE_DOUBLE_BUTTON) { //显示两个按钮
            singleButtonLayout.setVisibility(View.GONE);
            doubleButtonLayout.setVisibility(View.VISIBLE);
        }
        cancelButton = (TextView) view.findViewById(R.id.cancle_tv);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) view.findViewById(R.id.confirm_tv);
        confirmButton.setOnClickListener(this);
        // onClick handles confirm1_tv the same way as confirm_tv, so both buttons lead to confirm.
        view.findViewById(R.id.confirm1_tv).setOnClickListener(this);
        // The inflated view replaces the window content, and the dialog is visible before the
        // constructor returns, so callers add content to a dialog that is already showing.
        window.setContentView(view);
        dialog.show();
    }
    /**
     * 构造器2，旋转加载图标
     */
    public CommonDialog(Context context) {

        dialog =   new android.app.AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        // show() runs first so the AlertDialog's own content is in place before setContentView
        // replaces it with the icon.
        dialog.show();
        android.view.Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        ImageView loadingView =new ImageView(context);
        loadingView.setImageResource(R.drawable.rotate_1);
        // Spins about the image centre, one full turn every 2000 ms. A repeat count of 60 means 61
        // turns in all, about 122 seconds, after which the icon stops.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(60);
        loadingView.setAnimation(rotateAnimation);
        window.setContentView(loadingView);

    }

    /**
     * 构造器3,有全自定义的内容
     */
    public CommonDialog(Context context, View contentView) {
        dialog = new Dialog(context, R.style.DialgoStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Wrap-content width and height make the window fit contentView rather than the theme's
        // default size.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        window.setContentView(contentView);
    }

    /**
     * 构造器4，方便使用，,自定义确定和取消按钮名字
     */
    public CommonDialog(Context context, String title, String confirmText, String cancleText, DialogCallback callback) {
        // The two-button titled constructor runs first, so the buttons exist by the time their
        // texts are set.
        this(context, title, DIALOG_STYLE_DOUBLE_BUTTON, callback);
        setConfirmText(confirmText);
        setCancelText(cancleText);
    }

    /**
     * 构造器5，拨打电话
     */
    public CommonDialog(final Context context, final String phoneNumber) {
        // The number goes on a second line of the title. On confirm, dashes are removed before
        // dialing, e.g. "12-34" becomes tel:1234.
        this(context, "拨打电话\n" + phoneNumber, "立即拨打", "取消", new DialogCallback() {

            @Override
            public void confirm() {
                // CALL_PHONE is a runtime permission here (targetSdk 28); without it the dialer opens.
                String action = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
                Intent intent = new Intent(action, Uri.parse("tel:" + phoneNumber.replace("-", "")));
                context.startActivity(intent);
            }

            @Override
            public void cancel() {

            }
        });
    }


    /**
     * 显示Dialog*
     */
    public void show() {
        dialog.show();
    }

    /**
     * 隐藏Dialog*
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 添加文字到Content*
     */
    public void addTextView(TextView contentView) {

        contentLayout.setVisibility(View.VISIBLE);
        // Every added TextView is forced to size 20, which setTextSize(float) reads as scaled
        // pixels.
        contentView.setTextSize(20);
        contentLayout.addView(contentView);
    }


    /**
     * 添加View到Content*
     */

    public void addContentView(View contentView) {

        // The content area becomes visible on the first addition, and views are appended in call
        // order.
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.addView(contentView);
    }

    /**
     * 设置确定按钮的文字*
     */
    public void setConfirmText(String text) {
        // The null check makes this a no-op in shapes that have no buttons.
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    /**
     * 设置取消按钮的文字*
     */
    public void setCancelText(String text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so anything the callback opens is not
        // covered by this dialog.
        switch (v.getId()) {
            case R.id.cancle_tv:
                dialog.dismiss();
                callback.cancel();
                break;
            case R.id.confirm_tv:
            case R.id.confirm1_tv:
                dialog.dismiss();
                callback.confirm();
                break;
        }
    }

    /**
     * 按钮点击回调接口*
     */
    public interface DialogCallback {
        /**
         * 点击确定*
         */
        void confirm();

        /**
         * 点击取消*
         */
        void cancel();
    }
}
