/*
 * Collects a feedback message, an optional contact number and a category, then submits them
 * through OpinionAddRequest. The five category rows share one listener: selectFeedbackType records
 * the chosen type code and shows only that row's marker image. The header's right-hand text view
 * triggers commit, which validates the content, settles the phone number, shows a loading dialog
 * and sends the request. The callback dismisses the dialog and, on success, shows a toast and
 * closes the screen.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarex.pay.R;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.bean.User_profile;
import com.lorsarex.pay.api.OpinionAddRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.StringUtil;
import com.lorsarex.pay.util.UiUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImage;
	private TextView titleView;
	private TextView commitView;
	private Context mContext;

	private EditText contentEdit;
	private EditText phoneEdit;
	private ImageView imageZero;
	private ImageView imageOne;
	private ImageView imageTwo;
	private ImageView imageThree;
	private ImageView imageFour;

	/**
	 * Category code sent with the feedback. It starts as "1", the code the first row sets, so
	 * submitting without tapping a row sends that category.
	 */
	private String type = "1";
	private CommonDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContext = this;
		initViews();
	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.head_img_left);
		backImage.setVisibility(View.VISIBLE);
		backImage.setImageResource(R.drawable.previous);
		backImage.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.head_text_title);
		titleView.setText(getResources().getString(R.string.feedback));

		contentEdit = (EditText) findViewById(R.id.content_et);
		phoneEdit = (EditText) findViewById(R.id.phone_et);
		imageZero = (ImageView) findViewById(R.id.feeback_img_zero);
		imageOne = (ImageView) findViewById(R.id.feeback_img_one);
		imageTwo = (ImageView) findViewById(R.id.feeback_img_two);
		imageThree = (ImageView) findViewById(R.id.feeback_img_three);
		imageFour = (ImageView) findViewById(R.id.feeback_img_four);

		findViewById(R.id.feeback_rela_zero).setOnClickListener(this);
		findViewById(R.id.feeback_rela_one).setOnClickListener(this);
		findViewById(R.id.feeback_rela_two).setOnClickListener(this);
		findViewById(R.id.feeback_rela_three).setOnClickListener(this);
		findViewById(R.id.feeback_rela_four).setOnClickListener(this);

		commitView = (TextView) findViewById(R.id.head_right_tv);
		commitView.setVisibility(View.VISIBLE);
		commitView.setText("提交");
		findViewById(R.id.head_right_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.feeback_rela_zero:
				selectFeedbackType(v.getId());
				break;
			case R.id.feeback_rela_one:
				selectFeedbackType(v.getId());
				break;
			case R.id.feeback_rela_two:
				selectFeedbackType(v.getId());
				break;
			case R.id.feeback_rela_three:
				selectFeedbackType(v.getId());
				break;
			case R.id.feeback_rela_four:
				selectFeedbackType(v.getId());
				break;
			case R.id.head_img_left:
				finish();
				break;
			case R.id.head_right_tv:
				commit();
				break;
			default:
				break;
		}
	}

	/**
	 * Maps the rows to type codes in order: zero gives "1", one gives "2", two gives "3", three
	 * gives "4", and four gives "0". Each case sets exactly one marker VISIBLE and the other four
	 * GONE, so only the chosen row looks selected.
	 */
	void selectFeedbackType(int selectId) {
		switch (selectId) {
			case R.id.feeback_rela_zero:
				type = "1";
				imageZero.setVisibility(View.VISIBLE);
				imageOne.setVisibility(View.GONE);
				imageTwo.setVisibility(View.GONE);
				imageThree.setVisibility(View.GONE);
				imageFour.setVisibility(View.GONE);

				break;
			case R.id.feeback_rela_one:
				type = "2";
				imageZero.setVisibility(View.GONE);
				imageOne.setVisibility(View.VISIBLE);
				imageTwo.setVisibility(View.GONE);
				imageThree.setVisibility(View.GONE);
				imageFour.setVisibility(View.GONE);
				break;
			case R.id.feeback_rela_two:
				type = "3";
				imageZero.setVisibility(View.GONE);
				imageOne.setVisibility(View.GONE);
				imageTwo.setVisibility(View.VISIBLE);
				imageThree.setVisibility(View.GONE);
				imageFour.setVisibility(View.GONE);
				break;
			case R.id.feeback_rela_three:
				type = "4";
				imageZero.setVisibility(View.GONE);
				imageOne.setVisibility(View.GONE);
				imageTwo.setVisibility(View.GONE);
				imageThree.setVisibility(View.VISIBLE);
				imageFour.setVisibility(View.GONE);
				break;
			case R.id.feeback_rela_four:
				type = "0";
				imageZero.setVisibility(View.GONE);
				imageOne.setVisibility(View.GONE);
				imageTwo.setVisibility(View.GONE);
				imageThree.setVisibility(View.GONE);
				imageFour.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	private void commit() {
		String content = contentEdit.getText().toString();
		// Empty content is rejected with a toast, and no request or dialog is created.
		if (StringUtil.getInstance().isEmpty(content)) {
			Toast.makeText(this, getResources().getString(R.string.content_notnull), Toast.LENGTH_SHORT).show();
		} else {
			// Created before the request is sent and dismissed in onFinish, whether or not the
			// request succeeded.
			loadingDialog = new CommonDialog(mContext);
			User_profile userProfile = PrefsStore.getInstance(this).getLoginData().getProfile();
			String phone = phoneEdit.getText().toString();
			// Fall back to the account's mobile number when no valid 11-digit number was entered
			if (StringUtil.getInstance().isEmpty(phone) || phone.length() != 11) {
				// For example, a 10-character or 12-character entry is replaced by the profile's
				// mobile number, while any entry of exactly 11 characters is sent as typed.
				phone = userProfile.getMobile();
			}
			OpinionAddRequest opinionAddRequest = new OpinionAddRequest(new ResultCallback() {
				@Override
				public void onError(String message) {
					UiUtils.showToast(mContext, message);
				}

				@Override
				public void onFinish(boolean success) {
					loadingDialog.dismiss();
					// Only success shows a toast and finishes the screen; on failure the screen
					// stays open with the typed text still in place.
					if (success) {
						UiUtils.showToast(mContext, "反馈成功");
						finish();
					}
				}

				@Override
				public void onSuccess(Object t) {
				}

			});
			opinionAddRequest.addOpinion(content, phone, type);
		}
	}
}
