/*
 * Shows the logged-in user's payment QR screen: name, formatted phone, avatar and company slogan
 * from stored data, plus a QR bitmap built from text fetched from the server. onCreate reads the
 * profile before initView, which needs it, and loadQrCode then requests the QR text and draws the
 * bitmap. The header button saves an image of the screen to the gallery.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.MyPayQRCodeData;
import com.lorsarex.pay.bean.User_profile;
import com.lorsarex.pay.api.PayQrCodeRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.ImageSaver;
import com.lorsarex.pay.util.QrCodeUtils;
import com.lorsarex.pay.util.ScreenUtils;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.util.UrlUtil;
import com.liji.circleimageview.CircleImageView;

/**
 * @ClassName: MyPayQRImageActivity
 * @Description:我的收款码
 */
public class MyPayQRImageActivity extends BaseActivity implements
		View.OnClickListener {

	private String headPic;
	private CircleImageView photoView;
	private TextView nameTv, phoneTv, sloganTv, saveTv;
	private ImageView qrImageView;
	
	private User_profile profile;
	private Context mContext;
	private Bitmap qrBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay_qrimage);
		mContext = this;
		// Must be read before initView, which takes the name and phone from it.
		profile = PrefsStore.getInstance(this).getLoginData().getProfile();
		headPic = profile.getHeadpic();

		initView();
		loadQrCode();
	}

	private void initView() {

		qrImageView = (ImageView) findViewById(R.id.qr_iv);
		photoView = (CircleImageView) findViewById(R.id.my_pay_qrimg_photo_iv);
		((TextView) findViewById(R.id.head_text_title)).setText("我的收款码");
		findViewById(R.id.head_img_left).setOnClickListener(this);
		saveTv=(TextView) findViewById(R.id.head_right_tv);
		saveTv.setVisibility(View.VISIBLE);
		saveTv.setText(getString(R.string.save_qr_img));
		saveTv.setOnClickListener(this);

		nameTv = (TextView) findViewById(R.id.my_pay_qrimg_name_tv);
		nameTv.setText(profile.getName());
		phoneTv = (TextView) findViewById(R.id.my_pay_qrimg_phone_tv);
		
		String phone=profile.getMobile();
		// Numbers of nine or more characters are split 3-4-rest, e.g. "13812345678" becomes
		// "138-1234-5678"; shorter ones are shown unformatted.
		if(phone.length()>=9){
			phone=phone.substring(0,3)+"-"+phone.substring(3,7)+"-"+phone.substring(7,phone.length());
		}
		phoneTv.setText(phone);
		sloganTv = (TextView) findViewById(R.id.my_pay_qrimg_slogo_tv);
		sloganTv.setText(PrefsStore.getInstance(this).getCompanyData()
				.getSlogon());
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The avatar is reloaded on every resume from the full URL built from the stored path,
		// with a placeholder until it arrives.
		Glide.with(this).load(UrlUtil.toFullUrl(headPic)).placeholder(R.drawable.share_photo).into(photoView);
	}
	
	private void saveQrToAlbum(){
		// The saved image is what ScreenUtils.captureScreen returns for this activity, not
		// qrBitmap, so it reflects what is currently on screen.
		Bitmap image=ScreenUtils.captureScreen(this);
		if (ImageSaver.saveImageToGallery(image,"邀请二维码",this,true)){
			UiUtils.showToast(this,"保存到相册成功");
		}else{
			UiUtils.showToast(this,"保存到相册失败");
		}
	}

	private void loadQrCode() {
		//获取二维码信息
		 new PayQrCodeRequest(new ResultCallback() {

			@Override
			public void onSuccess(Object object) {
				showQrCode((MyPayQRCodeData)object);
			}

			private void showQrCode(MyPayQRCodeData data) {
				// Null data or a null or empty info string counts as failure: no code is drawn and
				// confirming the dialog closes the screen.
				if (data == null || data.getInfo() == null || data.getInfo().equals("") ) {
					new CommonDialog(mContext, "系统维护，二维码生成失败\n请稍后再试。", 1, new CommonDialog.DialogCallback() {
						@Override
						public void confirm() {
							MyPayQRImageActivity.this.finish();
						}
						@Override
						public void cancel() {
						}
					});
					return;
				}
				// Encodes info into a bitmap, passing the launcher icon resource along, and keeps
				// the result in qrBitmap.
				qrBitmap = QrCodeUtils.createQrCode(mContext, data.getInfo(), R.drawable.ic_launcher);
				qrImageView.setImageBitmap(qrBitmap);
			}

			@Override
			public void onError(String error) {
				UiUtils.showToast(MyPayQRImageActivity.this, error);
			}

			@Override
			public void onFinish(boolean success) {
				
			}
		}).loadPayQrCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;

		case R.id.head_right_tv:
            saveQrToAlbum();
			break;
			
		default:
			break;
		}
	}

}
