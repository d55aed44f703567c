/*
 * Shows the logged-in user's invite card: name, mobile, company slogan, an avatar loaded with
 * Glide, and a QR code built from the profile's invite registration url. onCreate reads the
 * profile from PrefsStore before initView, which depends on it. The header's right text saves a
 * screen capture of the page to the gallery, and the left icon finishes the activity.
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
import com.lorsarex.pay.bean.User_profile;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.ImageSaver;
import com.lorsarex.pay.util.QrCodeUtils;
import com.lorsarex.pay.util.ScreenUtils;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.util.UrlUtil;
import com.liji.circleimageview.CircleImageView;

public class QRImageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView qrImageView;
    private CircleImageView avatarView;
    private TextView saveButton;
    private TextView nameView;
    private TextView phoneView;
    private TextView slogonView;
    private Context mContext;
    private Bitmap qrBitmap;
    private User_profile profile;
    private String headPicUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrimage);
        mContext = this;
        // The chain dereferences each result, so both the login data and the profile must be
        // present.
        profile = PrefsStore.getInstance(mContext).getLoginData().getProfile();
        headPicUrl = profile.getHeadpic();
        initView();
    }

    private void initView() {
        avatarView = (CircleImageView) findViewById(R.id.myPhotoPromote_iv);
        ((TextView) findViewById(R.id.head_text_title)).setText(getResources().getString(R.string.qr_title));
        saveButton = (TextView) findViewById(R.id.head_right_tv);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(getString(R.string.save_qr_img));
        findViewById(R.id.head_img_left).setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.myName_tv);
        nameView.setText(profile.getName());
        phoneView = (TextView) findViewById(R.id.myphoneNumber_tv);
        // append adds the mobile after any text the layout already gives this view, where setText
        // would replace it.
        phoneView.append(profile.getMobile());
        slogonView = (TextView) findViewById(R.id.qrimg_slogon_tv);
        slogonView.setText(PrefsStore.getInstance(this).getCompanyData().getSlogon());
        // The stored head picture path goes through UrlUtil.toFullUrl before loading, and
        // share_photo is shown until the image arrives.
        Glide.with(this).load(UrlUtil.toFullUrl(headPicUrl)).placeholder(R.drawable.share_photo).into(avatarView);
        qrImageView = (ImageView) findViewById(R.id.qr_iv);
        // The launcher icon resource is passed together with the invite url to build the bitmap.
        qrBitmap = QrCodeUtils.createQrCode(this, profile.getInvite_reg_url(), R.drawable.ic_launcher);
        qrImageView.setImageBitmap(qrBitmap);
    }


    private void saveQrToAlbum() {
        // A capture of the screen is saved rather than qrBitmap, so the image carries the name,
        // phone and slogan as displayed.
        if (ImageSaver.saveImageToGallery(ScreenUtils.captureScreen(this), "邀请二维码", this, true)) {
            UiUtils.showToast(this, "保存到相册成功");
        } else {
            UiUtils.showToast(this, "保存到相册失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.head_right_tv: //保存到相册
                saveQrToAlbum();
                break;
        }
    }
}
