/*
 * Collects three identity photos, a hand-held bank card, a hand-held ID card and a combined bank
 * card and ID shot, uploads them one by one and submits the returned URLs as the identity profile.
 * Tapping a slot stores its number in photoType and opens the photo dialog; the helper reports
 * back through takeSuccess, which puts the compressed image into that slot. The upload button
 * first checks that no slot still shows the add placeholder, then chains uploads 1/3, 2/3 and 3/3
 * through the request callbacks before the profile request, whose success returns the local paths
 * to the caller.
 */
package com.lorsarex.pay.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.api.FileProfileRequest;
import com.lorsarex.pay.api.FileUploadRequest;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.ResultUrl;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.view.ZoomImageView;
import com.lorsarex.pay.view.income.TakePhotoDialog;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.HashMap;

/**
 * 实名认证-上传图片页面
 */
public class UserIdentifyUploadPhotoActivity extends BaseActivity implements View.OnClickListener,
        TakePhotoDialog.PreviewCallback, TakePhoto.TakeResultListener {

    /**
     * 银行卡、身份证合照
     */
    private ImageView bankIdCardView;
    /**
     * 手持银行卡
     */
    private ImageView handBankCardView;
    /**
     * 手持身份证
     */
    private ImageView handIdCardView;
    /**
     * Built on the first upload and shown again for later steps and later attempts.
     */
    private CommonDialog progressDialog;
    /**
     * Step label in the progress dialog, set to n/3 before each upload.
     */
    private TextView hintText;
    /**
     * 图片预览
     */
    private ZoomImageView previewImage;
    private Dialog previewDialog;
    /**
     * Wraps the TakePhoto helper; this activity forwards its state saving, permission results and
     * activity results to it.
     */
    private TakePhotoDialog photoHelper;
    private Context mContext;
    /**
     * 1是手持银行卡,2是手持身份证，3是身份证和银行正面照
     */
    private int photoType = 0;

    /**
     * 照片路径
     */
    private String tempPath, bankIdCardPath, handBankPath, handIdPath;
    /**
     * From the extra IS_NOT_IDENTIFY; true makes the upload button visible, false hides the camera
     * option in the photo dialog.
     */
    private boolean notIdentified = false;
    /**
     * 上传后返回的照片路径
     */
    private HashMap<String, String> uploadedPaths = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // The helper gets this activity as its listeners and restores its own state from
        // savedInstanceState; preview is on and the album option is hidden.
        photoHelper = new TakePhotoDialog(this, this);
        photoHelper.setPreview(true, this);
        photoHelper.setAlbumVisible(false);
        photoHelper.getTakePhotoHelper().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        initViews();
        initPreviewDialog();
    }

    /**
     * 保存照片路径，以便在Activity状态被系统回收时恢复
     *
     * @param outState outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Forwards to the helper so the state it restores in onCreate is saved with the activity.
        photoHelper.getTakePhotoHelper().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        photoHelper.getTakePhotoHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        // The three path extras default to empty strings.
        notIdentified = bundle.getBoolean("IS_NOT_IDENTIFY", false);

        findViewById(R.id.head_img_left).setOnClickListener(this);
        TextView headTitle = (TextView) findViewById(R.id.head_right_tv);
        headTitle.setOnClickListener(this);
        headTitle.setText("上传");
        ((TextView) findViewById(R.id.head_text_title)).setText(getResources().getString(R.string
                .real_name_title));
        bankIdCardView = (ImageView) findViewById(R.id.real_name_bank_identification_card_iv);
        bankIdCardView.setOnClickListener(this);
        handBankCardView = (ImageView) findViewById(R.id.real_name_hand_bank_card_iv);
        handBankCardView.setOnClickListener(this);
        handIdCardView = (ImageView) findViewById(R.id.real_name_hand_identification_card_iv);
        handIdCardView.setOnClickListener(this);
        findViewById(R.id.real_name_example_ll).setOnClickListener(this);


        // These may be earlier upload results rather than local files; they are shown, but
        // uploadPhoto uploads only paths that are existing files.
        bankIdCardPath = bundle.getString("bank_and_identification_path", "");
        handBankPath = bundle.getString("hand_bank_path", "");
        handIdPath = bundle.getString("hand_identification_path", "");
        Logger.error("bank_and_identification_card_path" + bankIdCardPath);
        if (notIdentified) {// 第一次认证时显示上传按钮
            headTitle.setVisibility(View.VISIBLE);
        } else {
            photoHelper.setCameraVisible(false);
        }

        // While a slot still shows the icon_add placeholder, checkPhotos treats that photo as
        // missing.
        Glide.with(this).load(handBankPath).asBitmap().placeholder(R.drawable.icon_add).into(handBankCardView);
        Glide.with(this).load(bankIdCardPath).asBitmap().placeholder(R.drawable.icon_add).into(bankIdCardView);
        Glide.with(this).load(handIdPath).asBitmap().placeholder(R.drawable.icon_add).into(handIdCardView);
    }

    private void initPreviewDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.previewdialog, null);
        previewImage = (ZoomImageView) view.findViewById(R.id.preview_iv);
        previewDialog = new Dialog(this, R.style.MyDialgoStyle);
        Window dialogWindow = previewDialog.getWindow();
        dialogWindow.setContentView(view);
        dialogWindow.setGravity(Gravity.CENTER);
        // -1 is MATCH_PARENT, so the preview window fills the screen.
        dialogWindow.setLayout(-1, -1);
    }

    /**
     * 照片回调
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper turns this result into a call to takeSuccess, takeFail or takeCancel.
        photoHelper.getTakePhotoHelper().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择或拍照结束后进行后续操作
     */
    private void applyPhotoResult() {
        // The new photo goes to the slot set by the last tap: 1 hand-held bank card, 2 hand-held
        // ID, 3 combined shot.
        if (photoType == 1) {// 手持银行卡
            handBankPath = tempPath;
            Glide.with(this).load(handBankPath).placeholder(R.drawable.icon_add).into(handBankCardView);
        } else if (photoType == 3) {// 银行卡、身份证合照
            bankIdCardPath = tempPath;
            Glide.with(this).load(bankIdCardPath).placeholder(R.drawable.icon_add).into(bankIdCardView);
        } else if (photoType == 2) {//手持身份正面照
            handIdPath = tempPath;
            Glide.with(this).load(handIdPath).placeholder(R.drawable.icon_add).into(handIdCardView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.real_name_example_ll:// 查看范例
                UiUtils.startActivity(mContext, UserIdentifyUploadPhotoExampleActivity.class);
                break;
            case R.id.real_name_hand_bank_card_iv:// 手持银行卡
                photoType = 1;
                photoHelper.showDialog();
                break;
            case R.id.real_name_hand_identification_card_iv:// 手持身份证
                photoType = 2;
                photoHelper.showDialog();
                break;
            case R.id.real_name_bank_identification_card_iv:// 银行卡、身份证合照
                photoType = 3;
                photoHelper.showDialog();
                break;
            case R.id.head_right_tv:
                // Uploads always start with slot 1; each success in uploadFile starts the next
                // slot.
                if (!checkPhotos()) {
                    return;
                }
                uploadPhoto(1, handBankPath);
                break;
        }
    }


    /**
     * 检查照片是否都已拍摄
     *
     * @return boolean
     */
    private boolean checkPhotos() {
        Resources res = getResources();
        //获取add图片的ConstantState状态值
        Drawable.ConstantState constantState = res.getDrawable(R.drawable.icon_add).getConstantState();
        if (constantState == null) {
            return false;
        }

        // Slots are checked in the order combined, hand-held bank card, hand-held ID, and only the
        // first missing one is reported.
        if (bankIdCardView.getDrawable().getConstantState().equals(constantState)) {
            UiUtils.showToast(this, "请先拍身份证正面和银行卡正面照片");
            return false;
        } else if (handBankCardView.getDrawable().getConstantState().equals(constantState)) {
            UiUtils.showToast(this, "请先拍身份证背面和银行卡背面照片");
            return false;
        } else if (handIdCardView.getDrawable().getConstantState().equals(constantState)) {
            UiUtils.showToast(this, "请先拍手持身份证正面照");
            return false;
        }
        return true;
    }

    /**
     * 更新进度条，上传照片
     *
     * @param index 照片顺序，1,2,3分别为手持银行卡、手持身份证，身份证/银行卡
     * @param path  上传的照片路径
     */
    private void uploadPhoto(int index, String path) {
        // photoType now tracks the upload step so onUploaded knows which URL arrived; this
        // replaces the slot set by the last tap.
        photoType = index;
        // The first call builds the dialog and binds hintText; later calls only show it again.
        if (progressDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            hintText = (TextView) contentView.findViewById(R.id.hint_content_tv);
            progressDialog = new CommonDialog(this, contentView);
        } else {
            progressDialog.show();
        }
        hintText.setText("正在上传图片  " + index + "/3");
        File file = new File(path);
        // Only an existing file is uploaded. An empty path or one from the extras that is not a
        // local file stops the chain, e.g. at 2/3 if the hand-held ID photo was not retaken.
        if (file.isFile()) {
            uploadFile(file);
        } else {
            UiUtils.showToast(mContext, "如需重新上传，请全部重新拍照后提交");
            progressDialog.dismiss();
        }
    }

    /**
     * 上传照片，如果3张都上传成功，则提交到服务器
     *
     * @param file 上传的图片文件
     */
    private void uploadFile(File file) {
        FileUploadRequest request = new FileUploadRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                onUploaded((ResultUrl) result);
            }

            public void onUploaded(ResultUrl resultUrl) {
                // Each step stores its URL under the same key the caller uses, then uploads the
                // next slot: 1, then 2, then 3, and after 3 submits the profile.
                if (photoType == 1) {// 手持银行卡
                    uploadedPaths.put("hand_bank_path", resultUrl.getUrl());
                    uploadPhoto(2, handIdPath);
                } else if (photoType == 2) {// 手持身份证
                    uploadedPaths.put("hand_identification_path", resultUrl.getUrl());
                    uploadPhoto(3, bankIdCardPath);
                } else if (photoType == 3) {// 银行卡、身份证合照
                    uploadedPaths.put("bank_and_identification_path", resultUrl.getUrl());
                    submitIdentity();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // An upload error ends the chain; URLs from earlier steps stay in uploadedPaths
                // and are overwritten when a new run starts from step 1.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                UiUtils.showToast(mContext, errorMessage);
            }

            // Left empty so the progress dialog stays open between upload steps.
            @Override
            public void onFinish(boolean hasError) {

            }
        });
        request.uploadFile("image", file);
    }

    /**
     * 上传实名认证资料
     */
    private void submitIdentity() {
        FileProfileRequest request = new FileProfileRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                onSubmitted((LoginData) result);
            }

            public void onSubmitted(LoginData loginData) {
                UiUtils.showToast(mContext, "证件照片上传成功！");
                Bundle bundle = new Bundle();
                // The caller receives the local photo paths, not the uploaded URLs.
                bundle.putString("bank_and_identification_path", bankIdCardPath);
                bundle.putString("hand_bank_path", handBankPath);
                bundle.putString("hand_identification_path", handIdPath);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                UiUtils.showToast(mContext, errorMessage);
                // Clears the stored URLs after a failed submit; the next run refills them from
                // step 1.
                uploadedPaths.clear();
            }

            @Override
            public void onFinish(boolean hasError) {
                // The progress dialog closes here after the profile request, on success or error.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

        // These locals shadow the fields of the same name and hold the uploaded URLs, not the
        // local paths.
        String bankAndIdCardPath = uploadedPaths.get("bank_and_identification_path");
        String handBankPath = uploadedPaths.get("hand_bank_path");
        String handIdPath = uploadedPaths.get("hand_identification_path");
        request.updateFileProfile(bankAndIdCardPath, handBankPath, handIdPath);

    }

    @Override
    public void onPreviewClick() {
        // Shows the photo in the slot set by the last tap.
        previewDialog.show();
        if (photoType == 1) {
            Glide.with(this).load(handBankPath).asBitmap().into(previewImage);
        } else if (photoType == 2) {
            Glide.with(this).load(handIdPath).asBitmap().into(previewImage);
        } else if (photoType == 3) {
            Glide.with(this).load(bankIdCardPath).asBitmap().into(previewImage);
        }

    }

    @Override
    public void takeSuccess(TResult result) {
        // Compressed image path from the helper, applied to the slot held in photoType.
        tempPath = result.getImage().getCompressPath();
        applyPhotoResult();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        UiUtils.showToast(mContext, msg);
    }

    /**
     * Cancelling leaves every slot and photoType as they were.
     */
    @Override
    public void takeCancel() {

    }
}
