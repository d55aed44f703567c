/*
 * Shows the signed-in user's profile and verification state, and lets the user fill in missing
 * details before submitting them. onCreate reads the stored login profile and copies its bank
 * fields. updateStatusView then picks a screen state from the numeric status string: -1 frozen, 0
 * or 3 awaiting review, 1 verified, 2 editable with a submit button. Bank details and ID photos
 * are edited in child activities started for result, whose returned extras overwrite the field
 * copies and set the two completion flags. Submission validates the inputs, asks for confirmation
 * and sends the fields through UserBaseRequest. The back key and the back arrow go through the
 * same exit prompts.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.api.UserBaseRequest;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.User_authInfo;
import com.lorsarex.pay.bean.User_profile;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.StringUtil;
import com.lorsarex.pay.util.UiUtils;

/**
 * 个人资料页
 */

public class UserIdentifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the activity itself, used as the context for dialogs, toasts and intents created
     * inside anonymous callbacks.
     */
    private Context mContext;
    private TextView headTitleTv;
    private EditText accountEt;
    private EditText usernameEt;
    private EditText identifyEt;
    private TextView bankCardTv;
    private TextView identifyTv;
    private TextView headRightTv;
    private TextView hintTv;
    private TextView hintContentTv;
    private ImageView iconIv;
    private CommonDialog progressDialog;

    /**
     * Taken with authInfo from the stored login data in initViews, and reloaded on every RESULT_OK
     * from a child screen.
     */
    private User_profile profile;
    private User_authInfo authInfo;
    /**
     * ZERO, NORMAL, TWO and THREE are switch labels for profile status values. THREE, FOUR and SIX
     * also match the request codes passed to startActivityForResult.
     */
    private final int ZERO = 0;
    private final int NORMAL = 1;
    private final int MINUS_ONE = -1;
    private final int TWO = 2;
    private final int THREE = 3;
    private final int FOUR = 4;
    private final int FIVE = 5;
    private final int SIX = 6;
    /**
     * Set when bank details exist, either returned from the bank screen or already on the profile
     * in status 2. When is_base_check is 0, checkInputs and handleBackRequest use this flag to
     * decide whether to ask for bank info.
     */
    private boolean hasBankInfo = false;
    /**
     * Set when a photo screen returns RESULT_OK, letting checkInputs and handleBackRequest pass
     * the photo check even while is_file_check is still 0.
     */
    private boolean hasUploadedFiles = false;

    //bank card info
    private String bankCardNo;
    /**
     * Local copies of the bank details. loadBankInfo seeds them from the profile, the bank
     * screen's result replaces them, they are passed to that screen when it opens, and
     * submitProfile sends them.
     */
    private String bank;
    private String bankName;
    private String provinceId;
    private String cityId;
    private String areaId;

    //photo pathes
    private String bankAndIdentificationPath;
    /**
     * Photo references seeded from authInfo by loadAuthImagePaths and replaced by the photo
     * screens' results. They are handed back to those screens when they are reopened.
     */
    private String handBankPath;
    private String handIdentificationPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        mContext = this;

        // Order matters: initViews loads profile and authInfo, which the next two calls read.
        // loadBankInfo must run before updateStatusView so that status 2 can test the bank fields.
        initViews();
        loadBankInfo();
        updateStatusView();
    }


    private void initViews() {
        // Expects stored login data with a profile. authInfo may be null, which loadAuthImagePaths
        // checks for.
        profile = PrefsStore.getInstance(getApplicationContext()).getLoginData().getProfile();
        authInfo = profile.getAuth_file();

        findViewById(R.id.head_img_left).setOnClickListener(this);
        accountEt = (EditText) findViewById(R.id.account_et);
        // The account field is disabled here. updateStatusView locks the other fields according to
        // the status.
        accountEt.setEnabled(false);
        usernameEt = (EditText) findViewById(R.id.username_et);
        identifyEt = (EditText) findViewById(R.id.identify_et);
        bankCardTv = (TextView) findViewById(R.id.bank_card_tv);
        identifyTv = (TextView) findViewById(R.id.identify_tv);
        headTitleTv = (TextView) findViewById(R.id.head_text_title);
        headTitleTv.setText("我的资料");
        headRightTv = (TextView) findViewById(R.id.head_right_tv);
        headRightTv.setOnClickListener(this);
        iconIv = (ImageView) findViewById(R.id.icon_iv);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        findViewById(R.id.bank_card_rl).setOnClickListener(this);
        findViewById(R.id.identify_rl).setOnClickListener(this);
    }

    private void loadBankInfo() {
        bankCardNo = profile.getBank_no();
        bank = profile.getBank();
        bankName = profile.getBank_name();
        provinceId = profile.getProvince_id();
        cityId = profile.getCity_id();
        areaId = profile.getArea_id();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as backing out of a child screen, leaves every field and
        // flag unchanged.
        if (resultCode == RESULT_OK) {
            // Reloads the profile first so that later status checks see what the child screen
            // stored. The bank and photo copies are not refreshed from it here.
            profile = PrefsStore.getInstance(getApplicationContext()).getLoginData().getProfile();
            authInfo = profile.getAuth_file();
            switch (requestCode) {
                case THREE: {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        bankCardNo = bundle.getString("bank_cardno");
                        bank = bundle.getString("bank");
                        // The branch comes back under "subbranch", while onClick sends it as
                        // "bankname". Region ids default to "0" when absent.
                        bankName = bundle.getString("subbranch", "");
                        bankCardTv.setText("已填写");
                        provinceId = bundle.getString("provinceId", "0");
                        cityId = bundle.getString("cityId", "0");
                        areaId = bundle.getString("areaId", "0");
                        hasBankInfo = true;
                    }
                }
                break;
                case FOUR: {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        bankAndIdentificationPath = bundle.getString("bank_and_identification_path", "");
                        handBankPath = bundle.getString("hand_bank_path", "");
                        handIdentificationPath = bundle.getString("hand_identification_path", "");

                    }
                    // The label and flag are set even when no Intent came back, so a bare
                    // RESULT_OK counts as uploaded.
                    identifyTv.setText("已上传");
                    hasUploadedFiles = true;
                }
                break;
                // Result of the example screen opened in status 2, handled the same way as the
                // upload screen.
                case SIX: {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        bankAndIdentificationPath = bundle.getString("bank_and_identification_path", "");
                        handBankPath = bundle.getString("hand_bank_path", "");
                        handIdentificationPath = bundle.getString("hand_identification_path", "");
                    }
                    identifyTv.setText("已上传");
                    hasUploadedFiles = true;
                }

                break;
            }
        }
    }

    /**
     * 更新页面上的内容
     */
    private void updateStatusView() {
        // Loads the server's file references before the status branches run, so later clicks start
        // from them.
        loadAuthImagePaths();
        Logger.info("statue:" + profile.getStatus());
        // The status must be a numeric string, because parseInt throws otherwise. A value outside
        // -1 to 3 matches no case, and only the hint text below is set.
        switch (Integer.parseInt(profile.getStatus())) {
            // Frozen: the fields show the stored values, there is no submit button, and both rows
            // are labelled frozen. The name and ID fields keep the enabled state they had after
            // initViews.
            case -1: {
                headRightTv.setVisibility(View.GONE);
                accountEt.setText(profile.getMobile());
                usernameEt.setText(profile.getName());
                identifyEt.setText((profile.getCard_no()));
                bankCardTv.setText("已冻结");
                identifyTv.setText("已冻结");
            }
            break;
            // Awaiting review: all three fields are locked and there is no submit button.
            case ZERO:
            case THREE: {
                headRightTv.setVisibility(View.GONE);
                accountEt.setText(profile.getMobile());
                accountEt.setEnabled(false);
                usernameEt.setText(profile.getName());
                usernameEt.setEnabled(false);
                identifyEt.setText((profile.getCard_no()));
                identifyEt.setEnabled(false);
                bankCardTv.setText("已完善");
                identifyTv.setText("待审核");
                iconIv.setImageResource(R.drawable.prompt_sh);
            }
            break;
            case NORMAL: {
                headRightTv.setVisibility(View.GONE);
                accountEt.setText(profile.getMobile());
                accountEt.setEnabled(false);
                usernameEt.setText(profile.getName());
                usernameEt.setEnabled(false);

                String cardNo = profile.getCard_no();
                StringBuffer sb = new StringBuffer(cardNo);
                // Masks the last 12 characters of IDs longer than 15 characters. An 18-character
                // number keeps its first 6, a 16-character one keeps its first 4, and 15 or fewer
                // characters are shown whole.
                if (cardNo.length() > 15) {
                    sb.replace(cardNo.length() - 12, cardNo.length(), "************");
                }
                identifyEt.setText(sb.toString());
                identifyEt.setEnabled(false);
                bankCardTv.setText("已完善");
                identifyTv.setText("已审核");
                iconIv.setImageResource(R.drawable.icon_xz_bull);
            }
            break;
            // The only state with a visible submit button, which handleBackRequest checks through
            // isShown.
            case TWO: {
                headRightTv.setVisibility(View.VISIBLE);
                headRightTv.setText("提交");
                accountEt.setText(profile.getMobile());
                usernameEt.setText(profile.getName());
                identifyEt.setText((profile.getCard_no()));


                StringUtil stringUtil = StringUtil.getInstance();
                // Bank info counts as present if any one of the three fields is non-empty.
                if (stringUtil.isEmpty(bankCardNo) && stringUtil.isEmpty(bank) && stringUtil.isEmpty(bankName)) {
                    bankCardTv.setText("未填写");
                } else {
                    bankCardTv.setText("已填写");
                    hasBankInfo = true;
                }

                // is_file_check 0 means no photos are on file. Both branches use the same prompt
                // icon.
                if (profile.getIs_file_check() == 0) {
                    identifyTv.setText("未上传");
                    iconIv.setImageResource(R.drawable.prompt_not);
                } else {
                    identifyTv.setText("已上传");
                    iconIv.setImageResource(R.drawable.prompt_not);
                }


            }
            break;
        }

        // Runs for every status, including values no case matched.
        hintTv.setText(profile.getStatus_desc());
    }

    /**
     * 从认证信息中读取认证图片的路径
     */
    private void loadAuthImagePaths() {
        if (authInfo != null) {
            bankAndIdentificationPath = authInfo.getCard_front();
            handBankPath = authInfo.getCard_back();
            handIdentificationPath = authInfo.getCard_hand();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_img_left:
                handleBackRequest();
                break;
            case R.id.bank_card_rl: {
                Intent intent = new Intent(this, UserIdentifyBindTheBankActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bank_cardno", bankCardNo);
                bundle.putString("bank", bank);
                bundle.putString("bankname", bankName);
                bundle.putString("provinceId", provinceId);
                bundle.putString("cityId", cityId);
                bundle.putString("areaId", areaId);
                // IS_NOT_IDENTIFY tells the child screen whether the profile is in status 2.
                if ("2".equals(profile.getStatus())) {
                    bundle.putBoolean("IS_NOT_IDENTIFY", true);
                } else {
                    bundle.putBoolean("IS_NOT_IDENTIFY", false);
                }

                intent.putExtras(bundle);
                // Request code 3 is matched by THREE in onActivityResult.
                startActivityForResult(intent, 3);
            }

            break;
            case R.id.identify_rl: {
                Intent intent = new Intent(this, UserIdentifyUploadPhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bank_and_identification_path", bankAndIdentificationPath);
                bundle.putString("hand_bank_path", handBankPath);
                bundle.putString("hand_identification_path", handIdentificationPath);
                // In status 2 the example screen opens first with code 6. Otherwise the upload
                // screen opens directly with code 4; the intent built above is used only in that
                // case.
                if ("2".equals(profile.getStatus())) {
                    bundle.putBoolean("IS_NOT_IDENTIFY", true);
                    Intent example_intent = new Intent(mContext, UserIdentifyUploadPhotoExampleActivity.class);
                    example_intent.putExtras(bundle);
                    startActivityForResult(example_intent, 6);
                } else {
                    bundle.putBoolean("IS_NOT_IDENTIFY", false);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 4);
                }

            }
            break;
            case R.id.head_right_tv:
                // If validation fails, only the toast appears. Confirming the dialog submits, and
                // cancelling does nothing.
                if (checkInputs()) {
                    //给提交按钮弹提示框，由于涉及资金安全，个人信息一经确认就不可修改，请确认无误后再点提交。
                    CommonDialog commonDialog = new CommonDialog(mContext,
                            "尊敬的用户，由于涉及资金安全，个人信息一经确认，则不可修改，请认真核对，确保信息真实准确。如有问题，请与客服人员联系。\n\n是否确认提交？",
                            "立即提交", "下次再说", new CommonDialog.DialogCallback() {
                        @Override
                        public void confirm() {
                            submitProfile();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                break;
        }
    }

    /**
     * 在提交资料之前要先看看填写的资料是否是完整的
     */
    private boolean checkInputs() {

        //账号是必填的
        //姓名是必填的
        //身份证号是必填的
        //银行卡信息这个并不是一定要在这里的
        //证件认证图片并不是一定要在这里的
        boolean canGO = false;
        // Checks run in order and stop at the first failure, whose toast names what is missing.
        // Bank info and photos are demanded only when neither the session flag nor the server flag
        // shows them. For example, hasBankInfo false with is_base_check 0 blocks submission, but
        // is_base_check 1 lets it through.
        StringUtil stringUtil = StringUtil.getInstance();
        if (stringUtil.isEmpty(accountEt.getText().toString().trim())) {
            UiUtils.showToast(this, "请填写您的账号");
        } else if (stringUtil.isEmpty(usernameEt.getText().toString().trim())) {
            UiUtils.showToast(this, "请填写您的姓名");
        } else if (stringUtil.isEmpty(identifyEt.getText().toString().trim())) {
            UiUtils.showToast(this, "请填写您的身份证号");
        } else if (!hasBankInfo && profile.getIs_base_check() == 0) {
            UiUtils.showToast(this, "请填写您的银行卡信息");
        } else if (!hasUploadedFiles && profile.getIs_file_check() == 0) {
            UiUtils.showToast(this, "请上传您的证件认证");
        } else {
            canGO = true;
        }
        return canGO;
    }

    private void submitProfile() {
        // Builds a new progress dialog for each submission. onFinish dismisses it after both
        // success and error.
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        hintContentTv = (TextView) dialogLayout.findViewById(R.id.hint_content_tv);
        hintContentTv.setText("正在提交中...");
        progressDialog = new CommonDialog(this, dialogLayout);
        UserBaseRequest mUserBaseRequest = new UserBaseRequest(new ResultCallback<LoginData>() {

            @Override
            public void onSuccess(LoginData data) {
                UiUtils.showToast(mContext, "提交成功");
                // Only success closes the screen. On error the message is shown as a toast and the
                // user stays to retry.
                finish();
            }

            @Override
            public void onError(String message) {
                UiUtils.showToast(mContext, message);
            }

            @Override
            public void onFinish(boolean result) {
                progressDialog.dismiss();
            }
        });
        // Sends the name and ID number as currently typed, together with the bank and region
        // copies held in fields.
        mUserBaseRequest.fetchUserBase(usernameEt.getText().toString(), identifyEt.getText().toString(), bank, bankName, bankCardNo, " ", provinceId, cityId, areaId);
    }

    /**
     * 处理点返回键所用到的逻辑判断
     * 如果还没提交就得弹提示框
     */
    private void handleBackRequest() {
        //若已经审核通过了点返回就是直接结束界面，否则就得弹提示框
        int cardStatus = Integer.valueOf(profile.getStatus());
        // A verified profile (status 1) leaves at once. Otherwise the prompts are tried in order:
        // missing photos, missing bank info, then unsubmitted data while the submit button is
        // shown. Cancelling any prompt leaves the screen, and confirming either of the first two
        // keeps the user here.
        if (cardStatus == 1) {
            finish();
        } else {
            if (profile.getIs_file_check() == 0 && !hasUploadedFiles) {
                //身份信息未完善
                CommonDialog mCommonDialog = new CommonDialog(mContext, "您的身份信息未完善", "继续完善", "下次再说", new CommonDialog.DialogCallback() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
            } else if (profile.getIs_base_check() == 0 && !hasBankInfo) {
                //银行信息未完善
                CommonDialog mCommonDialog = new CommonDialog(mContext, "您的银行信息未完善", "继续完善", "下次再说", new CommonDialog.DialogCallback() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
            } else if (headRightTv.isShown()) {
                CommonDialog mCommonDialog = new CommonDialog(mContext, "您的资料尚未提交", "立即提交", "下次再说", new CommonDialog.DialogCallback() {
                    @Override
                    public void confirm() {
                        // Submitting from the exit prompt goes through the same validation as the
                        // submit button.
                        if (checkInputs()) {
                            //提交资料
                            submitProfile();
                        }


                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
            } else {
                // Reached when both data checks pass and the submit button is hidden, which is any
                // status other than 2.
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackRequest();
            // Returning true consumes the back key, so the default closing of the activity does
            // not run and handleBackRequest decides whether to finish.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
