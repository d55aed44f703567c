/*
 * Runs one screen in three modes picked by the "flag" extra: 0 registers an account, 1 resets a
 * forgotten password and 2 changes the password. Any other value shows the register layout but is
 * submitted as a reset. The user asks for an SMS code, which starts a 60-second countdown driven
 * by a Timer thread and a main-thread Handler. Submitting validates the fields and salts the
 * password with Md5Utils, then sends a RegisterParams through RegisterRequest. The smsInProgress
 * flag is shared by the click handler, the SMS callbacks and the countdown, so only one code
 * request runs at a time.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarex.pay.R;
import com.lorsarex.pay.api.DynamicUrlRequest;
import com.lorsarex.pay.api.RegisterRequest;
import com.lorsarex.pay.bean.RegisterParams;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.Md5Utils;
import com.lorsarex.pay.util.StringUtil;
import com.lorsarex.pay.util.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册、重置密码、修改密码三合一
 * @类名称 RegisterActivity.java
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {
	private EditText usernameEdit, confirmationEdit, shareTelEdit, passwordEdit,
			repasswordEdit;
	private TextView confirmationCodeText, selectText;

	private ImageView selectImage;

	private LinearLayout selectLayout;
	private CommonDialog loadingDialog;

	private Context mContext;
	/**
	 * Starts true, so the agreement box begins ticked; the select image click flips it, and submit
	 * only registers while it is true.
	 */
	private Boolean agreed = true;

	/**
	 * Read from the "flag" extra; getInt gives 0 when the key is missing, so a launch without that
	 * extra opens in register mode.
	 */
	private int mode;// 0 注册，1 忘记密码，2 修改密码
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left on the countdown; the handler lowers it by one per tick and puts it back to 60
	 * when it reaches 0.
	 */
	private int time = 60;// 倒计时60秒
	/**
	 * Set when a code request starts and cleared on request error, on an empty phone number or
	 * when the countdown ends, so repeated taps send no duplicate request.
	 */
	private boolean smsInProgress = false;
	/**
	 * Runs on the thread that owns the handler's looper, so it can touch views. The first tick
	 * fires at once, taking the label from 60 to 59; after 60 ticks time hits 0, the timer stops
	 * and the button text and counter are reset.
	 */
	private Handler.Callback timerCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			time--;
			confirmationCodeText.setText("短信验证(" + time + "s)");
			if (time == 0) {
				stopCountdown();
				confirmationCodeText.setText("获取验证码");
				time = 60;
				smsInProgress = false;
			}
			return false;
		}
	};
	/**
	 * Built during activity construction on the main thread, so messages sent from the Timer
	 * thread are handled on the UI thread.
	 */
	private Handler handler = new Handler(timerCallback);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mContext = this;
		initViews();
	}

	private void initViews() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			mode = bundle.getInt("flag");

		}

		TextView lineTv = (TextView) findViewById(R.id.line_tv);
		RelativeLayout editshareRl = (RelativeLayout) findViewById(R.id.edit_share_rl);
		shareTelEdit = (EditText) findViewById(R.id.edit_share_tel);

		TextView headTextTitle = (TextView) findViewById(R.id.head_text_title);
		usernameEdit = (EditText) findViewById(R.id.username_et);
		confirmationEdit = (EditText) findViewById(R.id.confirmation_et);
		confirmationCodeText = (TextView) findViewById(R.id.confirmation_code_tv);
		confirmationCodeText.setOnClickListener(this);

		selectLayout = (LinearLayout) findViewById(R.id.registeractivity_select_ll);
		selectLayout.setOnClickListener(this);
		selectImage = (ImageView) findViewById(R.id.registeractivity_select_img);
		selectImage.setOnClickListener(this);
		selectText = (TextView) findViewById(R.id.registeractivity_select_text);
		selectText.setOnClickListener(this);

		passwordEdit = (EditText) findViewById(R.id.password_et);
		repasswordEdit = (EditText) findViewById(R.id.repassword_et_);

		TextView nextBt = (TextView) findViewById(R.id.next_bt);

		// Reset and change modes fill the phone field from the stored account's "username" entry
		// and hide the referrer phone row and its divider line.
		if (mode == 1) {
			usernameEdit.setText((CharSequence) PrefsStore.getInstance(this).getAccount().get("username"));
			headTextTitle.setText(getResources().getString(R.string.forget));
			editshareRl.setVisibility(View.GONE);
			lineTv.setVisibility(View.GONE);
		} else if (mode == 2) {
			usernameEdit.setText((CharSequence) PrefsStore.getInstance(this).getAccount().get("username"));
			headTextTitle.setText("修改密码");
			editshareRl.setVisibility(View.GONE);
			lineTv.setVisibility(View.GONE);
		} else {
			headTextTitle.setText(getResources().getString(R.string.register));
			editshareRl.setVisibility(View.VISIBLE);
			lineTv.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.VISIBLE);
		}

		// Only mode 0 gets the register label; modes 1 and 2 share the change-password label.
		if (mode == 0) {
			nextBt.setText("注   册");
		} else {
			nextBt.setText("修改密码");
		}

		findViewById(R.id.next_bt).setOnClickListener(this);
		findViewById(R.id.head_img_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.confirmation_code_tv:
			// The two password fields must match before a code is requested; two empty fields
			// count as equal and pass.
			if (!passwordEdit.getText().toString().equals(repasswordEdit.getText().toString())) {
				Toast.makeText(mContext, "两次输入的密码不一致，请重写密码", Toast.LENGTH_SHORT).show();
			} else {
				if (!smsInProgress) {
					smsInProgress = true;
					requestSmsCode();
				}
			}

			break;
		case R.id.registeractivity_select_img:
			// Each tap toggles the agreement and swaps the icon and text colour: unticked uses
			// select and black, ticked uses select_up and gold.
			if (agreed) {
				agreed = false;
				selectImage.setBackgroundResource(R.drawable.select);
				selectText.setTextColor(getResources().getColor(R.color.black));
			} else {
				agreed = true;
				selectImage.setBackgroundResource(R.drawable.select_up);
				selectText.setTextColor(getResources().getColor(R.color.gold));
			}
			break;
		case R.id.registeractivity_select_text: {
			// Opens IntroduceActivity with content_id "2" to show the agreement text.
			Bundle bundle = new Bundle();
			bundle.putString("content_id", "2");
			UiUtils.startActivityWithExtras(this, IntroduceActivity.class, bundle);
			break;
		}
		case R.id.next_bt:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验输入后提交注册或重置密码
	 */
	private void submit() {

		if (validateInput()) {
			// Modes 1 and 2 skip the agreement check; only registration needs it.
			if (mode == 1 || mode == 2) {
				resetPassword();
			} else {
				if (agreed) {
					register();
				} else {
					UiUtils.showToast(mContext, getString(R.string.register_rule_info));
				}
			}
		}

	}


	private void resetPassword() {

		loadingDialog = new CommonDialog(mContext);
		String password = "";
		try {
			// Sends only the salted hash. If hashing throws, the user sees a toast and no request
			// is made.
			password = Md5Utils.md5Salted(passwordEdit.getText().toString());
		} catch (Exception e) {
			Toast.makeText(mContext, "数据异常，重置失败", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
			return;
		}

		// The referrer phone field is hidden in modes 1 and 2 but its text is still sent, normally
		// empty.
		RegisterParams params = new RegisterParams(usernameEdit.getText().toString(),
				password, confirmationEdit.getText().toString(),
				shareTelEdit.getText().toString(), "1", "1");

		new RegisterRequest(new ResultCallback() {
			@Override
			public void onSuccess(Object object) {

			}

			@Override
			public void onError(String errorInfo) {
				UiUtils.showToast(mContext, errorInfo);
				loadingDialog.dismiss();
			}

			@Override
			public void onFinish(boolean isOK) {
				// Success is handled here, not in onSuccess. Besides closing this screen, it also
				// closes the activity held in NewMainActivity.currentActivity, if there is one.
				if (isOK) {
					if (mode == 1) {
						UiUtils.showToast(mContext, "重置密码成功");
					} else {
						UiUtils.showToast(mContext, "修改密码成功");
					}
					loadingDialog.dismiss();
					finish();
					dismissLoading();
					if (NewMainActivity.currentActivity != null) {
						NewMainActivity.currentActivity.finish();
					}
				}
			}
		}).resetPassword(params);

	}

	private void register() {
		loadingDialog = new CommonDialog(mContext);
		String password = "";
		try {
			password = Md5Utils.md5Salted(passwordEdit.getText().toString());
		} catch (Exception e) {
			Toast.makeText(mContext, "数据异常，注册失败", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
			return;
		}
		RegisterParams params = new RegisterParams(usernameEdit.getText().toString(),
				password, confirmationEdit.getText().toString(),
				shareTelEdit.getText().toString(), "1", "1");

		new RegisterRequest(new ResultCallback() {
			@Override
			public void onSuccess(Object object) {

			}

			@Override
			public void onError(String errorInfo) {
				loadingDialog.dismiss();
				UiUtils.showToast(mContext, errorInfo);
			}

			@Override
			public void onFinish(boolean isOK) {
				// On success the dialog is dismissed and the screen closes; on failure onError
				// shows the server message instead.
				if (isOK) {
					UiUtils.showToast(mContext, "注册成功");
					loadingDialog.dismiss();
					finish();
				}
			}
		}).register(params);

	}


	/**
	 * 获取手机验证码时，手机号输入框不能为空
	 */
	private void requestSmsCode() {
		// The code goes to the phone number typed in the username field, so an empty field stops
		// here and frees the SMS lock.
		String username = usernameEdit.getText().toString();
		if (StringUtil.getInstance().isEmpty(username)) {
			UiUtils.showToast(mContext, "请输入您的手机号");
			smsInProgress=false;
			return;
		}
		String uri = "api.php/user/regsms_app/";
		// Reset and change modes use the reset-password SMS endpoint; register mode uses the
		// registration one.
		if (mode == 2||mode == 1){
			uri = "api.php/user/resetpwdsms/";
		}
		DynamicUrlRequest req = new DynamicUrlRequest(uri, new ResultCallback() {
			@Override
			public void onFinish(boolean isOK) {
				if (isOK) {
					// time is still 60 here, so the label shows 60s until the first tick.
					confirmationCodeText.setText("短信验证(" + time + "s)");
					UiUtils.showToast(mContext, getString(R.string.send_hint));
					startCountdown();
				}
			}

			@Override
			public void onError(String errorInfo) {
				UiUtils.showToast(mContext, errorInfo);
				confirmationCodeText.setText("获取验证码");
				smsInProgress=false;
			}

			@Override
			public void onSuccess(Object object) {

			}
		});

		// Client time in whole seconds; the same string is sent and hashed into the signature.
		String clientTime = System.currentTimeMillis() / 1000 + "";
		String signature = buildSignature(username, clientTime);
		req.postToUrl(username, clientTime, signature);
	}

	/**
	 * 生成请求签名：MD5 后去掉首尾各 8 位
	 */
	public String buildSignature(String username, String clientTime) {

		// Signs the phone number and time between a fixed prefix and suffix, so changing either
		// value changes the signature.
		StringBuilder sb = new StringBuilder("SIGN_PREFIX");
		sb.append(username);
		sb.append(clientTime);
		sb.append("SIGN_SUFFIX");

		try {
			sb = new StringBuilder(Md5Utils.md5(sb.toString()));
			// Cuts 8 characters from each end; a 32-character hex digest leaves its middle 16.
			sb.delete(0, 8);
			sb.delete(sb.length() - 8, sb.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 开始计时
	 */
	private void startCountdown() {
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		// No delay and a 1000 ms period, so the first tick runs at once and the rest follow every
		// second.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * 停止计时
	 */
	private void stopCountdown() {
		// Checks for null first so it can run twice, from the countdown's end and again from
		// onDestroy, without error.
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}

		}
	}

	/**
	 * 确定输入合法性
	 */
	private boolean validateInput() {
		StringUtil stringUtil = StringUtil.getInstance();
		String userName = usernameEdit.getText().toString();
		// Checks run in order and stop at the first failure, showing one toast: phone, code,
		// password, repeat password, then referrer phone.
		if (stringUtil.isEmpty(userName)) {
			Toast.makeText(mContext, getResources().getString(R.string.please_input_phone),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (userName.length() != 11) {
			Toast.makeText(mContext, getResources().getString(R.string.correct_phone),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (stringUtil.isEmpty(confirmationEdit.getText().toString())) {// 验证码
			Toast.makeText(mContext,
					getResources().getString(R.string.please_input_identifing_code),
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			String password = passwordEdit.getText().toString();
			if (stringUtil.isEmpty(password)) {
				Toast.makeText(mContext, getResources().getString(R.string.password_not_empty),
						Toast.LENGTH_SHORT).show();
				return false;
			} else {
				// The repeat-password field is checked only for reset and change; in register mode
				// it is checked only when a code is requested.
				if (mode != 0) {
					String repassword = repasswordEdit.getText().toString();
					if (stringUtil.isEmpty(repassword)) {
						Toast.makeText(mContext,
								getResources().getString(R.string.please_reinput_password),
								Toast.LENGTH_SHORT).show();
						return false;
					} else {
						if (!stringUtil.isEqual(password, repassword)) {
							Toast.makeText(mContext,
									getResources().getString(R.string.password_differ),
									Toast.LENGTH_SHORT).show();
							return false;
						}
					}
				}

			}

			// Only registration needs a referrer phone, also exactly 11 characters.
			if (mode == 0) {
				String share = shareTelEdit.getText().toString();
				if (stringUtil.isEmpty(share)) {
					Toast.makeText(mContext, getResources().getString(R.string.share_phone),
							Toast.LENGTH_SHORT).show();
					return false;
				} else if (share.length() != 11) {
					Toast.makeText(mContext, getResources().getString(R.string.correct_share_phone),
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}

		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so it posts no more ticks to the handler after the screen is gone.
		stopCountdown();
	}
}
