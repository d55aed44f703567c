/*
 * Runs the face-verification step. A tap on the start button, or on retry in the fail dialog,
 * passes a camera permission check and then a storage permission check, each requested at runtime
 * on API 23 and up, and then opens LivenessActivity with a fixed motion sequence. When that
 * activity returns RESULT_OK, the returned photo and video files are uploaded by two
 * FileUploadRequest calls. Their callbacks share the selfieUploaded/videoUploaded flags and the
 * URL fields. Once both URLs are known, a LivenessCheckRequest decides the result: status 1 shows
 * the success dialog and saves progress "1" and the selfie URL into the stored login data, and an
 * error shows the fail dialog.
 */
package com.lorsarex.pay.activity.identify;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.BaseActivity;
import com.lorsarex.pay.api.FileUploadRequest;
import com.lorsarex.pay.api.LivenessCheckRequest;
import com.lorsarex.pay.bean.CheckLivenessInfo;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.ResultUrl;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.UiUtils;
import com.linkface.liveness.ui.LivenessActivity;
import com.linkface.liveness.util.LFReturnResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 刷脸认证SDK集成
 */
public class IdentifyFaceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * selfieUploaded and videoUploaded gate checkLiveness. It runs once both uploads have reported
     * success, from whichever callback arrives second. Both flags are cleared when a new liveness
     * result arrives and when the liveness check itself fails.
     */
    private CommonDialog loadingDialog;
    /**
     * Both dialogs are built once in initDialogs and afterwards only shown or dismissed; each time
     * one is shown, its width is set to 80% of the display.
     */
    private Dialog failDialog, successDialog;
    /**
     * Filled in by the upload callbacks. checkLiveness sends both URLs, and on success selfieUrl
     * is also written into the saved profile.
     */
    private String selfieUrl;
    private String videoUrl;
    private boolean selfieUploaded, videoUploaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_face);
        // initDialogs has to run before any click can reach showFailDialog or showSuccessDialog,
        // because those methods use the dialog fields directly.
        initDialogs();
        init();
    }

    private void initDialogs() {
        failDialog = new Dialog(IdentifyFaceActivity.this, R.style.MyDialgoStyle2);
        failDialog.setContentView(R.layout.dialog_identify_face_fail);
        // Retry restarts the whole chain at the camera permission check, so a permission revoked
        // since the last attempt is requested again.
        failDialog.findViewById(R.id.check_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
                // 跳转至刷脸页
                checkCameraPermission();
            }
        });
        ImageView failCancel = failDialog.findViewById(R.id.cancel_btn);
        failCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog 关闭
                if (failDialog != null && failDialog.isShowing()) {
                    failDialog.dismiss();
                }
            }
        });


        successDialog = new Dialog(IdentifyFaceActivity.this, R.style.MyDialgoStyle2);
        successDialog.setContentView(R.layout.dialog_identify);
        TextView btnConfirm = successDialog.findViewById(R.id.check_btn);
        btnConfirm.setText("下一步");
        TextView hint = successDialog.findViewById(R.id.dialog_hint);
        hint.setText("刷脸识别成功");
        // Moving on also finishes this activity, so this screen leaves the back stack once face
        // verification has passed.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                // 跳转至身份认证
                startActivity(new Intent(IdentifyFaceActivity.this, IdentifyIdentityActivity.class));
                finish();
            }
        });
        ImageView successCancel = successDialog.findViewById(R.id.cancel_btn);
        successCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog 关闭
                if (successDialog != null && successDialog.isShowing()) {
                    successDialog.dismiss();
                }
            }
        });
    }

    private void init() {
        TextView title = findViewById(R.id.head_text_title);
        title.setText("刷脸认证");
        findViewById(R.id.head_img_left).setOnClickListener(this);

        Button identifyBtn = findViewById(R.id.identify_btn);
        identifyBtn.setOnClickListener(this);
    }

    private void showFailDialog() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = failDialog.getWindow().getAttributes();
        // The width is 80% of the display width in pixels, truncated to int; for example, a
        // 1080-pixel-wide display gives an 864-pixel dialog.
        attributes.width = (int) (display.getWidth() * 0.8);
        failDialog.getWindow().setAttributes(attributes);
        failDialog.show();
    }

    private void showSuccessDialog() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = successDialog.getWindow().getAttributes();
        attributes.width = (int) (display.getWidth() * 0.8);
        successDialog.getWindow().setAttributes(attributes);
        successDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the start button and the header back arrow are registered with this listener in
        // init, so any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.identify_btn:
                checkCameraPermission();
                break;
            case R.id.head_img_left:
                finish();
                break;
        }
    }

    /**
     * This is the first of two permission gates. If permission is already granted it moves on to
     * checkStoragePermission; otherwise the request with code 0 is answered in
     * onRequestPermissionsResult, which resumes the chain from there.
     */
    private void checkCameraPermission() {
        if (isRuntimePermissionSupported()) {

            if (checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

                }

                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            } else {//有权限
                checkStoragePermission();
            }
        } else {
            checkStoragePermission();
        }
    }

    // 判断是否支持运行时动态权限
    private static boolean isRuntimePermissionSupported() {
        // Runtime permissions exist from API 23 (VERSION_CODES.M). Below that, manifest
        // permissions are granted at install, so both gates skip straight to the next step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * This is the second gate, shaped like the camera check but using request code 1;
     * startLiveness is called only once it passes.
     */
    private void checkStoragePermission() {
        if (isRuntimePermissionSupported()) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


                }
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {//有权限
                startLiveness();
            }
        } else {
            startLiveness();
        }
    }

    /**
     * 启动刷脸页
     */
    private void startLiveness() {
        // Any exception while building or starting the intent is only printed, so a failure here
        // leaves the screen as it was with no message to the user.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("outType", getOutType());
            bundle.putString("com.linkface.liveness.motionSequence", getMotionSequence());
            bundle.putBoolean("soundNotice", true);
            bundle.putString("complexity", "normal");

            Intent intent = new Intent();
            intent.setClass(IdentifyFaceActivity.this, LivenessActivity.class);
            intent.putExtras(bundle);
            // key_detect_image_result is the same key that processLivenessResult later uses to
            // read the LFReturnResult holding the video path.
            intent.putExtra("key_detect_image_result", true);
            intent.putExtra("key_detect_video_result", true);
            // Request code 1 is what onActivityResult matches on. Permission request code 1 is a
            // separate channel, answered in onRequestPermissionsResult.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 返回视频结果
    private String getOutType() {

        return "video";

    }

    // 指定的动作序列
    private String getMotionSequence() {
        // Built from getMotionList, so changing which motions are asked for, or their order, means
        // editing that list.
        return StringListUtils.joinWithSpaces(getMotionList());
    }

    // 固定的动作列表
    private List<String> getMotionList() {
        // Four fixed motions in a fixed order; a new list is built on every call.
        List<String> motionList = new ArrayList<String>();
        motionList.add("BLINK");
        motionList.add("MOUTH");
        motionList.add("NOD");
        motionList.add("YAW");

        return motionList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("IdentifyFace", "onActivityResult");
        // Only request code 1, the liveness screen, is handled. RESULT_OK goes on to
        // processLivenessResult, the listed codes only show a toast, and any other result code is
        // ignored without feedback.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK://结果返回.
                        processLivenessResult(data);
                        break;
                    case 1001:
                        UiUtils.showToast(this, "SDK初始化失败");
                        break;
                    case 4:
                        UiUtils.showToast(this, "未替换包名，初始化失败");
                        break;
                    case 5:
                        UiUtils.showToast(this, "License过期");
                        break;
                    case 0:
                        UiUtils.showToast(this, "检测取消");
                        break;

                }

                break;
            default:
                break;

        }
    }

    // 处理刷脸结果
    private void processLivenessResult(Intent data) {
        // A null result intent means nothing is uploaded and no message is shown.
        if (data != null) {
            // The flags are reset before either upload starts, so flags left over from an earlier
            // attempt do not count toward this one.
            selfieUploaded = videoUploaded = false;
            // A new dialog is created for each attempt; the upload error callbacks and the
            // liveness check callbacks dismiss it.
            loadingDialog = new CommonDialog(IdentifyFaceActivity.this);
            LFReturnResult returnResult = (LFReturnResult) data.getSerializableExtra("key_detect_image_result");
            // The photo path comes from the filePath extra, and the video path comes from the
            // LFReturnResult.
            File file = new File(data.getStringExtra("filePath"));
            Log.e("error", data.getStringExtra("filePath"));
            // 拿到视频的路径
            Log.e("error", returnResult.getVideoResultPath() + "");
            File video = new File(returnResult.getVideoResultPath());

            FileUploadRequest selfieRequest = new FileUploadRequest(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    // 文件上传成功的回调
                    handleSelfieResult((ResultUrl) data);
                }

                // Whichever upload finishes second finds the other flag already set and starts the
                // check. For example, if the video finishes first it sets only videoUploaded; when
                // this runs later it sets selfieUploaded, sees videoUploaded true and calls
                // checkLiveness.
                public void handleSelfieResult(ResultUrl resultUrl) {
                    // 处理图片上传成功逻辑
                    selfieUploaded = true;
                    selfieUrl = resultUrl.getUrl();
                    if (videoUploaded) {
                        checkLiveness();
                    }
                }

                // An upload error only shows a toast and dismisses the loading dialog. The flags
                // stay as they are until the next RESULT_OK resets them, and no fail dialog is
                // shown.
                @Override
                public void onError(String errorMsg) {
                    //文件上传失败的回调
                    UiUtils.showToast(IdentifyFaceActivity.this, errorMsg);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onFinish(boolean isSuccess) {

                }
            });

            FileUploadRequest videoRequest = new FileUploadRequest(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    // 文件上传成功的回调
                    handleVideoResult((ResultUrl) data);
                }

                public void handleVideoResult(ResultUrl resultUrl) {
                    // 处理视频上传成功逻辑
                    videoUploaded = true;
                    videoUrl = resultUrl.getUrl();
                    if (selfieUploaded) {
                        checkLiveness();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    //文件上传失败的回调
                    UiUtils.showToast(IdentifyFaceActivity.this, errorMsg);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onFinish(boolean isSuccess) {

                }
            });
            // Both uploads are started here one after the other; checkLiveness runs only after
            // both success callbacks have fired.
            selfieRequest.uploadFile("video", file);
            videoRequest.uploadFile("video", video);

        }
    }

    // 验证图片和视频
    private void checkLiveness() {
        new LivenessCheckRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleCheckResult((CheckLivenessInfo) data);
            }

            public void handleCheckResult(CheckLivenessInfo checkInfo) {
                // Only status 1 counts as a pass. Any other status still dismisses the loading
                // dialog and shows the returned info text, but shows neither the success nor the
                // fail dialog.
                if (1 == checkInfo.getStatus()) {
                    // 调用展示认证成功的dialog
                    showSuccessDialog();
                    // Progress "1" marks face verification done, and IdentifyHomeActivity reads
                    // that value on resume to choose the next step. With no profile nothing is
                    // saved, but the success dialog has already been shown.
                    LoginData loginData = PrefsStore.getInstance(IdentifyFaceActivity.this).getLoginData();
                    if (loginData.getProfile() != null) {
                        loginData.getProfile().setProgress("1");
                        // selfieUrl 第一步刷脸之后图片的链接
                        loginData.getProfile().getAuth_file().setSelfie_url(selfieUrl);
                        PrefsStore.getInstance(IdentifyFaceActivity.this).saveLoginData(loginData);
                    }
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                UiUtils.showToast(IdentifyFaceActivity.this, checkInfo.getInfo());
            }

            @Override
            public void onError(String errorMsg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                selfieUploaded = false;
                videoUploaded = false;
                // 调用显示验证失败的dialog
                showFailDialog();
                UiUtils.showToast(IdentifyFaceActivity.this, errorMsg);
            }

            @Override
            public void onFinish(boolean isSuccess) {

            }
        }).checkLiveness(selfieUrl, videoUrl);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Code 0 answers checkCameraPermission and code 1 answers checkStoragePermission. A grant
        // resumes the chain at the next step; an empty grantResults, as with an interrupted
        // request, is treated as a denial and only shows a toast.
        if (requestCode == 0) {
            // Camera.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 允许启动camera权限
                checkStoragePermission();
            } else {
                Toast.makeText(this, "Camera 权限被拒绝, 不能启动活体检测.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1) {//SD卡权限申请请求
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许启动权限
                startLiveness();
            } else {
                Toast.makeText(this, "SD卡权限 权限被拒绝, 不能启动活体检测.", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
