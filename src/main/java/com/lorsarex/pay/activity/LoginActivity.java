/*
 * Login screen that refills the saved phone number and, when the user chose to keep the password,
 * shows an asterisk placeholder of the stored length and logs in automatically. The keep-password
 * flag lives in PrefsStore and is flipped by toggleKeepPassword. pwdCleared records whether the
 * password field has been edited since it was filled, and is passed to LoginPresenter with each
 * login so it can tell a placeholder from typed text. onResume wipes the field and the stored
 * password whenever keeping is off.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.presenter.LoginPresenter;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.UiUtils;

import java.util.HashMap;

/**
 * 登陆
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView telView;
    private TextView pwdView;
    private ImageView selectImage;
    private PrefsStore userManager;
    private Context mContext;
    private LoginPresenter loginPresenter;
    private boolean pwdCleared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loging);
        mContext = this;
        loginPresenter = new LoginPresenter(mContext);
        setupViews();
    }

    private void setupViews() {
        // getExtras() is dereferenced directly, so the starter must always pass an extras bundle;
        // flag 200 is the value that allows auto-login.
        int flag = getIntent().getExtras().getInt("flag", 0);
        userManager = PrefsStore.getInstance(getApplicationContext());
        HashMap<String, String> account = userManager.getAccount();
        telView = (TextView) findViewById(R.id.loging_text_tel);
        telView.setText(account.get("username"));
        pwdView = (TextView) findViewById(R.id.loging_text_pwd);
        final TextView okBtn = (TextView) findViewById(R.id.login_btn_ok_);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.keep_password).setOnClickListener(this);
        selectImage = (ImageView) findViewById(R.id.loging_img_select);
        okBtn.setOnClickListener(this);

        if (userManager.isKeepPassword()) {
            selectImage.setBackgroundResource(R.drawable.select_up);
            if (flag == 200 && !"".equals(account.get("password"))) {
                // pswlenth must hold a decimal number; for example, a stored 6 yields six
                // asterisks. Only the stored length reaches the field, never the stored password
                // itself.
                int passwordLenth = Integer.valueOf(account.get("pswlenth"));
                String pwdtxet = "";
                Logger.error("passwordLenth: = " + passwordLenth);
                while (passwordLenth-- > 0) {
                    pwdtxet = pwdtxet + "*";
                }
                Logger.error("pwdtxet: = " + pwdtxet);
                pwdView.setText(pwdtxet);
                // The placeholder is set before watchPwdInput attaches the watcher, so it does not
                // count as an edit and pwdCleared stays false for this automatic login.
                okBtn.performClick();
            }
        } else {
            selectImage.setBackgroundResource(R.drawable.select);
            pwdView.setText("");
        }

        findViewById(R.id.loging_text_forget_).setOnClickListener(this);

        watchPwdInput();
    }

    /**
     * 监听用户输入密码的过程, 首次编辑时清除用"*"号占位的密码
     */
    private void watchPwdInput() {
        pwdView.addTextChangedListener(new TextWatcher() {

            private int delta = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // delta first holds the old length, then becomes new length minus old, so
                // afterTextChanged sees how many characters the edit added.
                delta = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                delta = s.length() - delta;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the first edit of the placeholder acts here. Typing one character keeps
                // just the last character ("******" + "a" becomes "a"). Any other change empties
                // the field.
                if (!pwdCleared) {
                    pwdCleared = true;
                    if (delta == 1) {
                        // 新增一个字符
                        s.delete(0, s.length() - 1);
                    } else {
                        // 删除一个字符，或清楚所有字符
                        s.delete(0, s.length());
                    }
                }
            }
        });
    }

    private void toggleKeepPassword() {
        if (userManager.isKeepPassword()) {
            userManager.setKeepPassword(false);
            selectImage.setBackgroundResource(R.drawable.select);
        } else {
            userManager.setKeepPassword(true);
            selectImage.setBackgroundResource(R.drawable.select_up);
        }
    }


    @Override
    protected void onResume() {
        if (!userManager.isKeepPassword()) {
            selectImage.setBackgroundResource(R.drawable.select);
            // setText fires the watcher, which sets pwdCleared to true; the reset below must come
            // after this call to undo that.
            pwdView.setText("");
            // Stores the phone number with an empty password and a length of 0, so a later start
            // has nothing to refill.
            userManager.saveAccount(telView.getText().toString(), "", "0");
            // The field is empty again, so the next edit starts it afresh. A kept field holds
            // what was there before, placeholder or typed text, and keeps its state.
            pwdCleared = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loging_text_forget_:
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 1);
                UiUtils.startActivityWithExtras(mContext, RegisterActivity.class, bundle);
                break;
            case R.id.login_register:
                Bundle registerBundle = new Bundle();
                registerBundle.putInt("flag", 0);
                UiUtils.startActivityWithExtras(mContext, RegisterActivity.class, registerBundle);
                break;
            case R.id.keep_password:
                toggleKeepPassword();
                break;
            case R.id.login_btn_ok_:
                // The presenter gets the raw field text plus pwdCleared; while pwdCleared is
                // false, the text may be the asterisk placeholder rather than a real password.
                loginPresenter.login(telView.getText().toString(), pwdView.getText().toString(), pwdCleared);
                break;
            default:
                break;
        }
    }
}
