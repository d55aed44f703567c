/*
 * Runs an ID-card verification screen. The user scans the front and back of an identity card with
 * the linkface IDCardActivity, and each scan's rectified image is written under the app's files
 * directory and uploaded. The returned URL is then sent for recognition, and the recognised fields
 * fill the on-screen name, number, authority and validity. The right button sends those six values
 * plus the stored selfie URL through LivenessSelfieRequest. Status 1 saves profile progress "2"
 * and opens IdentifyCardActivity. Any other status saves "0" and shows a dialog whose button
 * closes the screen. Request codes 100 (front) and 101 (back) carry each side through the
 * permission request, the scan launch and the result handling.
 */
package com.lorsarex.pay.activity.identify;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.BaseActivity;
import com.lorsarex.pay.api.FileUploadRequest;
import com.lorsarex.pay.api.IdCardRequest;
import com.lorsarex.pay.api.LivenessSelfieRequest;
import com.lorsarex.pay.bean.CheckLivenessInfo;
import com.lorsarex.pay.bean.IdCardInfo;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.ResultUrl;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.ScreenUtils;
import com.lorsarex.pay.util.UiUtils;
import com.linkface.idcard.IDCardActivity;
import com.linkface.idcard.IDCardRecognizer;
import com.linkface.ocr.idcard.IDCard;
import com.linkface.utils.LFIntentTransportData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IdentifyIdentityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built once when the class loads, from the external storage root plus "IdCard/". The image
     * saves in this class use getIdCardDirPath(), an app-internal path.
     */
    public static String EXTRA_RESULT_PATH;

    static {
        EXTRA_RESULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "IdCard" + File.separator;
    }

    private TextView leftButton;
    private TextView rightButton;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView nameText;
    private TextView codeText;
    private TextView addressText;
    private TextView dateText;
    private TextView hintText;
    private TextView hint2Text;
    private TextView editLink;
    private Dialog explainDialog;
    private Dialog oneButtonDialog;
    private CommonDialog progressDialog;

    /**
     * These four are filled by recognition (or, for name and number, by the edit dialog), and
     * checkLiveness refuses to send until all of them and both image URLs are non-empty.
     */
    private String idNumber;
    private String mName;
    private String authority;
    private String timeLimit;
    /**
     * Set from the upload response before recognition runs, so a URL can be stored even when
     * recognition of that side then fails.
     */
    private String frontImageUrl;
    private String backImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_identity);
        // The order matters: showDialog reads explainDialog, which only exists after initDialogs,
        // so calling it earlier would throw a NullPointerException.
        init();
        initDialogs();
        showDialog();

    }

    private void init() {
        TextView head = (TextView) findViewById(R.id.head_text_title);
        head.setText("身份认证");
        findViewById(R.id.head_img_left).setOnClickListener(this);
        leftImage = (ImageView) findViewById(R.id.left_img);
        leftImage.setOnClickListener(this);
        rightImage = (ImageView) findViewById(R.id.right_img);
        rightImage.setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.name);
        codeText = (TextView) findViewById(R.id.code);
        addressText = (TextView) findViewById(R.id.address);
        dateText = (TextView) findViewById(R.id.date);
        hintText = (TextView) findViewById(R.id.hint);
        hint2Text = (TextView) findViewById(R.id.hint2);
        editLink = (TextView) findViewById(R.id.tv_edit);
        editLink.setOnClickListener(this);

        leftButton = (TextView) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.right_btn);
        rightButton.setOnClickListener(this);
    }

    /**
     * Both dialogs are created once here and reused for the activity's lifetime; only their text
     * and width change later.
     */
    private void initDialogs() {
        explainDialog = new Dialog(this, R.style.MyDialgoStyle2);
        explainDialog.setContentView(R.layout.dialog_identify_identity_explam);
        ImageView cancelBtn = (ImageView) explainDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (explainDialog != null && explainDialog.isShowing()) {
                    explainDialog.dismiss();
                }

            }
        });
        oneButtonDialog = new Dialog(this, R.style.MyDialgoStyle2);
        oneButtonDialog.setContentView(R.layout.dialog_one_btn);
        View btn = oneButtonDialog.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish keeps the dialog window from outliving the activity.
                oneButtonDialog.dismiss();
                finish();
            }
        });
    }

    private void showOneButtonDialog(String text) {
        ((TextView) oneButtonDialog.findViewById(R.id.title)).setText(text);
        // The dialog width is 80% of the display width, truncated; for example, 1080 px gives 864.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = oneButtonDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        oneButtonDialog.getWindow().setAttributes(lp);
        oneButtonDialog.show();
    }

    private void showDialog() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = explainDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        explainDialog.getWindow().setAttributes(lp);
        explainDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_btn:
                startActivity(new Intent(this, IdentifyFaceActivity.class));
                finish();
                break;
            case R.id.right_btn:
                // If the stored login data has no profile, the tap does nothing and shows no
                // message; otherwise the selfie URL comes from the profile's auth file.
                LoginData loginData = PrefsStore.getInstance(this).getLoginData();
                if (loginData.getProfile() != null) {
                    checkLiveness(loginData.getProfile().getAuth_file().getSelfie_url());
                }
                break;
            case R.id.left_img:
                // Returns true only when the permission is already held; otherwise a request goes
                // out with the same code, and onRequestPermissionsResult starts the scan once it
                // is granted.
                if (checkCameraPermission(100)) {
                    startFrontScan();
                }
                break;
            case R.id.right_img:
                if (checkCameraPermission(101)) {
                    startBackScan();
                }
                break;
            case R.id.tv_edit:
                showEditDialog();
                break;
            case R.id.head_img_left:
                finish();
                break;
            default:
                break;
        }
    }

    public void showEditDialog() {
        // The dialog and its listeners are built on the first call only; later calls reuse the
        // same views and just refill and reshow them.
        if (editDialog == null) {
            editDialog = new Dialog(this, R.style.MyDialgoStyle2);
            if (editDialog.getWindow() != null) {
                // ColorDrawable(0) is fully transparent, so only the layout's own background
                // shows.
                editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            editDialog.getWindow().setContentView(R.layout.dialog_identify_identity);
            nameEdit = (EditText) editDialog.getWindow().findViewById(R.id.name_edit);
            codeEdit = (EditText) editDialog.getWindow().findViewById(R.id.code_edit);
            editDialog.getWindow().findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                }
            });
            TextView verify = (TextView) editDialog.getWindow().findViewById(R.id.sure_btn);
            verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = nameEdit.getText().toString().trim();
                    String code = codeEdit.getText().toString().trim();
                    // Both fields must be non-empty after trimming; otherwise a toast appears and
                    // the dialog stays open so the user can finish.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
                        nameText.setText(name);
                        codeText.setText(code);
                        mName = name;
                        idNumber = code;
                        editDialog.dismiss();
                    } else {
                        Toast.makeText(IdentifyIdentityActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Width is applied after show(), at 80% of ScreenUtils' screen width.
        editDialog.show();
        if (editDialog.getWindow() != null) {
            WindowManager.LayoutParams params = editDialog.getWindow().getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth(IdentifyIdentityActivity.this) * 0.8);
            editDialog.getWindow().setAttributes(params);
        }
        // Prefills with the current values, so recognised or earlier edited text can be corrected
        // rather than retyped; null fields show empty.
        nameEdit.setText(mName);
        codeEdit.setText(idNumber);
        // The 500 ms delay lets the dialog window appear before focus and the soft keyboard are
        // requested.
        nameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusAndShowKeyboard(nameEdit);
            }
        }, 500);
    }

    public void focusAndShowKeyboard(EditText edittext) {
        if (edittext != null) {
            edittext.setFocusable(true);
            edittext.setFocusableInTouchMode(true);
            edittext.requestFocus();
            ((InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edittext, 0);
        }
    }


    /**
     * Starts the chain upload → recognizeIdCard → fillFrontInfo/fillBackInfo, sending the file
     * under the form field "image". A new progress dialog replaces the field on each call and is
     * dismissed on an error at either stage or after recognition succeeds.
     */
    private void uploadImage(File file, final boolean front) {
        progressDialog = new CommonDialog(this);
        new FileUploadRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleUploadResult((ResultUrl) result);
            }

            @Override
            public void onFinish(boolean success) {

            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(IdentifyIdentityActivity.this, msg);
                progressDialog.dismiss();
            }

            public void handleUploadResult(ResultUrl resultUrl) {
                // The final flag captured from the caller decides which side's URL field receives
                // the result, and it is passed on so recognition fills the matching labels.
                if (front) {
                    frontImageUrl = resultUrl.getUrl();
                } else {
                    backImageUrl = resultUrl.getUrl();
                }
                recognizeIdCard(resultUrl.getUrl(), front);
            }
        }).uploadFile("image", file);
    }

    private void recognizeIdCard(String url, final boolean front) {
        new IdCardRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleIdCardInfo((IdCardInfo) result);
            }

            @Override
            public void onFinish(boolean success) {

            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(IdentifyIdentityActivity.this, msg);
                progressDialog.dismiss();
            }

            // Reached only on recognition success; the progress dialog is dismissed here or in
            // onError, never in onFinish.
            public void handleIdCardInfo(IdCardInfo idCardInfo) {
                if (front) {
                    fillFrontInfo(idCardInfo.getInfo());
                } else {
                    fillBackInfo(idCardInfo.getInfo());
                }
                progressDialog.dismiss();
            }
        }).fetchIdCard(url);
    }

    /**
     * Hides the front hint and reveals the edit link, so manual editing becomes available only
     * after a front recognition has succeeded.
     */
    private void fillFrontInfo(IdCardInfo.Info info) {
        hintText.setVisibility(View.GONE);
        editLink.setVisibility(View.VISIBLE);
        nameText.setText(info.getName());
        nameText.setVisibility(View.VISIBLE);
        codeText.setText(info.getNumber());
        codeText.setVisibility(View.VISIBLE);

        mName = info.getName();
        idNumber = info.getNumber();
    }

    /**
     * The back side's issuing authority is shown in addressText and its validity period in
     * dateText.
     */
    private void fillBackInfo(IdCardInfo.Info info) {
        hint2Text.setVisibility(View.GONE);
        addressText.setText(info.getAuthority());
        addressText.setVisibility(View.VISIBLE);
        dateText.setText(info.getTimelimit());
        dateText.setVisibility(View.VISIBLE);

        authority = info.getAuthority();
        timeLimit = info.getTimelimit();
    }

    private void checkLiveness(String url) {
        // All six values must be non-empty; if any scan or recognition is missing, only the toast
        // below is shown and no request is sent.
        if (!TextUtils.isEmpty(idNumber) && !TextUtils.isEmpty(mName) && !TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(backImageUrl) && !TextUtils.isEmpty(authority) && !TextUtils.isEmpty(timeLimit)) {


                progressDialog = new CommonDialog(this);
                new LivenessSelfieRequest(new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleLivenessInfo((CheckLivenessInfo) result);
                    }

                    @Override
                    public void onFinish(boolean success) {
                    }

                    @Override
                    public void onError(String msg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        UiUtils.showToast(IdentifyIdentityActivity.this, msg);
                    }

                    public void handleLivenessInfo(CheckLivenessInfo checkLivenessInfo) {

                        // A status of 1 is the only passing result; every other value goes to the
                        // failure branch.
                        if (1 == checkLivenessInfo.getStatus()) {

                            LoginData loginData = PrefsStore.getInstance(IdentifyIdentityActivity.this).getLoginData();
                            if (loginData.getProfile() != null) {
                                // The progress is written back to stored login data so it persists
                                // beyond this screen.
                                loginData.getProfile().setProgress("2");

                                PrefsStore.getInstance(IdentifyIdentityActivity.this).saveLoginData(loginData);
                            }

                            startActivity(new Intent(IdentifyIdentityActivity.this, com.lorsarex.pay.activity.identify.IdentifyCardActivity.class));
                            finish();
                        } else {
                            LoginData loginData = PrefsStore.getInstance(IdentifyIdentityActivity.this).getLoginData();
                            if (loginData.getProfile() != null) {
                                loginData.getProfile().setProgress("0");
                                PrefsStore.getInstance(IdentifyIdentityActivity.this).saveLoginData(loginData);
                            }

                            // the dialog's button closes the activity
                            showOneButtonDialog("认证不通过，请重新认证");
                        }
                        // On both branches the progress dialog is dismissed and the server's info
                        // message is shown as a toast.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        UiUtils.showToast(IdentifyIdentityActivity.this, checkLivenessInfo.getInfo());
                    }
                }).verifySelfie(idNumber, mName, authority, timeLimit, frontImageUrl, backImageUrl, url);

        } else {
            UiUtils.showToast(this, "请拍摄身份证正反面");
        }
    }

    /**
     * Below API 23 camera permission is granted at install, so this returns true without asking;
     * the code passed in becomes the permission request code.
     */
    private boolean checkCameraPermission(int code) {
        boolean permission = true;
        if (isMarshmallowOrAbove()) {
            permission = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (!permission) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                }
                requestPermissions(new String[]{Manifest.permission.CAMERA}, code);
            }
        }
        return permission;
    }

    private static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void startFrontScan() {
        Intent intent = buildScanIntent(IDCardRecognizer.Mode.FRONT, "请将身份证正面放入扫描框内");
        startActivityForResult(intent, 100);
    }

    private void startBackScan() {
        Intent intent = buildScanIntent(IDCardRecognizer.Mode.BACK, "请将身份证反面放入扫描框内");
        startActivityForResult(intent, 101);
    }

    /**
     * Configures the SDK scanner through string-keyed extras. It asks for both the rectified and
     * the original image, uses orientation 1 and a timeout value of 30, and sets a guide colour in
     * ARGB whose alpha 0x78 (120 of 255) makes the white translucent.
     */
    private Intent buildScanIntent(IDCardRecognizer.Mode mode, String scanTips) {

        Intent intent = new Intent(this, IDCardActivity.class);

        intent.putExtra("com.linkface.card.backDrawable", R.drawable.icon_scan_back);
        intent.putExtra("com.linkface.idcard.recognizeMode", mode);
        intent.putExtra("com.linkface.card.scanTips", scanTips);
        intent.putExtra("com.linkface.card.orientation", 1);
        intent.putExtra("com.linkface.card.rectifiedImage", true);
        intent.putExtra("com.linkface.card.image", true);
        //配置扫描线状态
        intent.putExtra("com.linkface.card.scan.line.status", true);
        //配置引导框颜色
        intent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF"));
        //配置是否需要全边显示检测
        intent.putExtra("com.linkface.card.scan.is.in.frame", true);
        //配置扫描超时时间
        intent.putExtra("com.linkface.card.scan.time.out", 30);

        return intent;
    }

    /**
     * Routes by the request code used in startFrontScan/startBackScan; any other code is ignored.
     */
    private void handleScanResult(int requestCode, Intent intent) {
        switch (requestCode) {
            case 100:
                handleFrontResult(intent);
                break;
            case 101:
                handleBackResult(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Null data returns null without touching the disk. Missing directories are created, and an
     * existing file is overwritten because FileOutputStream truncates it. Exceptions are only
     * printed, so the returned File can exist yet hold partial or no data.
     */
    public static File saveBytesToFile(byte[] data, String dirPath, String fileName) {
        File output = null;
        if (data == null) {
            return null;
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            output = new File(file, fileName);
            if (!output.exists()) {
                output.createNewFile();
            }
            fos = new FileOutputStream(output);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream first flushes its buffer into fos; fos is then closed
            // separately in case the first close failed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return output;
    }

    private void handleFrontResult(Intent intent) {
        // Each getTransportData call also removes its key, so these results can be read only once
        // per scan.
        IDCard idCard = (IDCard) getTransportData("com.linkface.card.scanResult");
        byte[] rectifiedImage = getTransportData("com.linkface.card.rectifiedImage");
        byte[] originalImage = getTransportData("com.linkface.card.image");

        Glide.with(this).load(rectifiedImage).into(leftImage);

        // The fixed name means each new front scan overwrites the previous front image file.
        File file = saveBytesToFile(rectifiedImage, getIdCardDirPath(), "IdCard1.jpg");

        uploadImage(file, true);
    }

    private void handleBackResult(Intent intent) {
        IDCard idCard = (IDCard) getTransportData("com.linkface.card.scanResult");
        byte[] rectifiedImage = getTransportData("com.linkface.card.rectifiedImage");
        byte[] originalImage = getTransportData("com.linkface.card.image");


        Glide.with(this).load(rectifiedImage).into(rightImage);

        // The back image always goes to IdCard2.jpg, so front and back never overwrite each other.
        File file = saveBytesToFile(rectifiedImage, getIdCardDirPath(), "IdCard2.jpg");
        uploadImage(file, false);
    }

    /**
     * The path ends in a separator; saveBytesToFile joins it with the file name through new
     * File(dir, name).
     */
    private String getIdCardDirPath() {
        return new File(getFilesDir(), "IdCard").getAbsolutePath() + File.separator;
    }

    // 根据key取出并移除 Intent 传递的数据
    private <T> T getTransportData(String key) {
        // The cast is unchecked, so the caller's target type decides T; a wrong type only fails
        // with ClassCastException at the caller's assignment.
        T data = (T) LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return data;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("IdentifyIdentity", "onActivityResultresultCode   " + resultCode);
        // The switch uses the SDK's own result codes rather than RESULT_OK.
        // Activity.RESULT_CANCELED is also 0, so leaving the scanner with back lands in the cancel
        // case.
        switch (resultCode) {
            case 1://识别成功
                handleScanResult(requestCode, data);
                break;
            case 0://用户取消扫描
                UiUtils.showToast(this, "扫描被取消");
                break;
            case 2:
                //缺少权限，请检查是否正确配置权限以及判断权限是否授予
                UiUtils.showToast(this, "摄像头不可用，或用户拒绝授权使用");
                break;
            case 3:
                UiUtils.showToast(this, "算法SDK初始化失败：可能是模型路径错误，SDK权限过期，包名绑定错误");
                break;
            case 4:
                UiUtils.showToast(this, "扫描失败，请重新扫描");
                break;
            // Any code not listed, including RESULT_OK (-1), falls here.
            default:
                UiUtils.showToast(this, "未知结果");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only CAMERA is ever requested, so the first grant result is the one that matters. An
        // interrupted request delivers none, which counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The request code is the 100 or 101 given to requestPermissions, so the granted
            // permission resumes the same side's scan.
            startScanForRequest(requestCode);
        } else {
            UiUtils.showToast(this, "Camera 权限被拒绝, 不能启动检测.");
        }
    }

    /**
     * Maps the permission request code back to the scan the user tapped; unknown codes do nothing.
     */
    private void startScanForRequest(int requestCode) {
        switch (requestCode) {
            case 100:
                startFrontScan();
                break;
            case 101:
                startBackScan();
                break;
            default:
                break;
        }
    }

    /**
     * These fields stay null until the first showEditDialog call creates them.
     */
    public Dialog editDialog;
    public EditText nameEdit;
    public EditText codeEdit;
}
