/*
 * Runs a promotion screen that lets the logged-in user send their invite registration link through
 * QQ, WeChat, Weibo or a plain text intent, or open a QR-code screen. onCreate creates the Tencent
 * API object, then initViews reads the profile and the share title and content from PrefsStore;
 * every share branch uses those fields. Tapping the confirm row builds a bottom dialog whose share
 * buttons route back into the same onClick, where the branch dismisses that dialog. SDK results
 * come back through onActivityResult, and QQ share outcomes arrive through the IUiListener
 * callbacks at the end.
 */
package com.lorsarex.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.User_profile;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.util.WeixinShare;
import com.lorsarex.pay.util.WeiboShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class AddBusicessPhoneActivity extends BaseActivity implements View.OnClickListener,IUiListener {

	private ImageView backImage;
	private TextView titleView;
	private TextView introduceOneView;
	private TextView introduceTwoView;
	private Tencent tencentApi;
	private User_profile userProfile;
	private String shareTitle;
	/**
	 * Default share text; initViews overwrites it with the content held in the stored company
	 * data, so this value only lasts until initViews runs.
	 */
	private String shareContent = "一起来免费开店赚钱！只要分享,就能赚钱！";
	/**
	 * Replaced on each showShareDialog call; the share branches in onClick dismiss whichever
	 * dialog was built last.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		initViews();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(tencentApi != null){
			tencentApi.onActivityResult(requestCode, resultCode, data);
		}
		if (WeiboShare.ssoHandler != null) {
			WeiboShare.ssoHandler.onActivityResult(requestCode, resultCode, data);
		}
	}


	private void initViews() {

		// Profile and share texts are read once here; the share branches reuse these cached values
		// rather than reading the store again.
		userProfile = PrefsStore.getInstance(this).getLoginData().getProfile();
		shareTitle = PrefsStore.getInstance(this).getCompanyData().getShare().getTitle();
		shareContent = PrefsStore.getInstance(this).getCompanyData().getShare().getContent();

		backImage = (ImageView) findViewById(R.id.head_img_left);
		backImage.setVisibility(View.VISIBLE);
		backImage.setImageResource(R.drawable.previous);
		backImage.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.head_text_title);
		titleView.setText("推广");

		findViewById(R.id.promotion_confirm_tv).setOnClickListener(this);
		findViewById(R.id.promotion_qr_share_tv).setOnClickListener(this);
		introduceOneView = (TextView) findViewById(R.id.promotion_introduce_1_tv);
		introduceTwoView = (TextView) findViewById(R.id.promotion_introduce_2_tv);

		setIntroduceText();

	}

	private void setIntroduceText() {
		introduceOneView.setText(Html.fromHtml("<font color=#63b883>推广方式1: </font>点击 “立即推广” 将推广邀请通过<font color=#FF0000>微信</font>,<font color=#FF0000>QQ</font>，<font color=#FF0000>微博</font>等方式发给您的好友，注册成功、下载APP后即可成为您的下级会员。"));
		introduceTwoView.setText(Html.fromHtml("<font color=#63b883>推广方式2: </font>点击二“维码邀请”，用于二维码扫码注册，点击二维码邀请，将二维码保存至相册发送给好友注册成功下载APP即可成为你的下级会员。"));
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_img_left:
				finish();
				break;
			case R.id.promotion_confirm_tv:
				showShareDialog();
				break;
			case R.id.promotion_qr_share_tv:
				UiUtils.startActivity(this, QRImageActivity.class);
				break;
			// The dialog's share rows reach this switch because showShareDialog registers this
			// activity as their listener.
			case R.id.sina_space_share_ll:
				dialog.dismiss();
				String weiboUrl = userProfile.getInvite_reg_url();
				String weiboShareContent = shareContent;

				WeiboShare	weiboShare = new WeiboShare(this);
				weiboShare.shareToWeibo(this, null, shareTitle, weiboShareContent, weiboUrl,1);
				break;
			case R.id.qq_share_ll:
				shareToQq();
				dialog.dismiss();
				break;
			case R.id.phone_share_ll:
				// Builds a text share intent from the content plus the invite URL and starts it
				// with request code 1002, so its result also passes through onActivityResult.
				Intent intent = WeixinShare.getInstance().buildTextShareIntent(shareContent,userProfile.getInvite_reg_url());
				startActivityForResult(intent, 1002);
				dialog.dismiss();
				break;
			case R.id.weixin_share_ll:
				// The first argument selects the WeChat target: 0 here and 1 in the next branch.
				// Both branches send the same URL, title, content and image key.
				WeixinShare.getInstance().shareToWeixin(0,userProfile.getInvite_reg_url(), shareTitle, shareContent,"APP_IMG",this);
				dialog.dismiss();
				break;
			case R.id.friend_share_ll:
				WeixinShare.getInstance().shareToWeixin(1,userProfile.getInvite_reg_url(), shareTitle, shareContent,"APP_IMG", this);
				dialog.dismiss();
				break;
			case R.id.cancle_iv:
				dialog.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Decodes the launcher icon as the share image and passes this activity as the IUiListener, so
	 * the outcome lands in onComplete, onError or onCancel. shareTitle fills two of the bundle's
	 * arguments.
	 */
	private void shareToQq(){
		String qqShreUrl = userProfile.getInvite_reg_url();
		Logger.info("shareurl="+qqShreUrl);
		Bundle shareArgs = WeixinShare.getInstance().buildQqShareBundle(qqShreUrl,
				BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), shareTitle, shareContent, shareTitle);
		tencentApi.shareToQQ(AddBusicessPhoneActivity.this, shareArgs, this);
		dialog.dismiss();
	}


	/**
	 * Builds a full-width dialog from select_share_dialog, anchored to the bottom of the window.
	 * The save-QR and copy-link rows are set INVISIBLE, which hides them but keeps their space in
	 * the layout, and they get no click listener.
	 */
	private void showShareDialog() {
		dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window dialogWindow = dialog.getWindow();

		LayoutInflater inflater =LayoutInflater.from(this);
		View view =inflater.inflate(R.layout.select_share_dialog, null);

		view.findViewById(R.id.qq_share_ll).setOnClickListener(this);
		view.findViewById(R.id.phone_share_ll).setOnClickListener(this);
		view.findViewById(R.id.weixin_share_ll).setOnClickListener(this);
		view.findViewById(R.id.friend_share_ll).setOnClickListener(this);
		view.findViewById(R.id.sina_space_share_ll).setOnClickListener(this);
		((LinearLayout)view.findViewById(R.id.save_qr_ll)).setVisibility(View.INVISIBLE);
		((LinearLayout)view.findViewById(R.id.copy_line_ll)).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.cancle_iv).setOnClickListener(this);
		dialogWindow.setContentView(view);


		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.show();
	}


	/**
	 * QQ share callbacks: each logs and shows a short toast; onError also logs the SDK's error
	 * code, message and detail.
	 */
	@Override
	public void onCancel() {
		Logger.info("分享取消");
		Toast.makeText(this,"分享取消",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(UiError arg0) {
		Logger.info("onError:" + "code:" + arg0.errorCode + ", msg:" + arg0.errorMessage + ", account_detail:" + arg0.errorDetail);
		Toast.makeText(this,"分享失败",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Object arg0) {
		Logger.info("分享成功");
		Toast.makeText(this,"分享成功",Toast.LENGTH_SHORT).show();
	}

}
