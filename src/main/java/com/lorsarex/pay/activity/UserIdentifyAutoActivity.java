/*
 * Shows and edits the signed-in user's identity and bank profile, read from the login data in
 * PrefsStore, and submits it through UserBaseOneRequest. onCreate parses a bundled area.json into
 * province, city and area lists, starts an asynchronous bank-name request, then binds the views
 * according to the profile's numeric status. That status decides which fields are filled, masked
 * or locked, and whether the submit button shows. Region choices from the city picker and bank
 * choices from a drop-down popup fill the fields that validateInput checks before commit sends
 * them. On success the returned profile replaces the stored one and the screen closes, while the
 * back key goes through handleBack, which may prompt first.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsarex.pay.R;
import com.lorsarex.pay.api.BankListRequest;
import com.lorsarex.pay.api.UserBaseOneRequest;
import com.lorsarex.pay.bean.Area;
import com.lorsarex.pay.bean.BankData;
import com.lorsarex.pay.bean.BankDataInfo;
import com.lorsarex.pay.bean.City;
import com.lorsarex.pay.bean.Info;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.Province;
import com.lorsarex.pay.bean.User_profile;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.AssetUtils;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.SelectPopup;
import com.lorsarex.pay.util.StringUtil;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.view.citypicker.CityPicker;

import java.util.ArrayList;
import java.util.List;

public class UserIdentifyAutoActivity extends BaseActivity implements View.OnClickListener {

    private TextView bankNameView;
    private EditText nameEt;
    private EditText identifyEt;
    private TextView headTitle;
    private EditText bankCodeEt;
    private EditText bankSubEt;
    private TextView headRightText;
    private TextView hintTv;
    private TextView phoneTv;
    private ImageView iconIv;
    private TextView dialogHintTv;


    private User_profile userProfile;
    private TextView provinceTv;
    private TextView cityTv;
    private TextView areaTv;
    private String provinceId;
    private String cityId;
    private String areaId;
    private CommonDialog progressDialog;
    private CommonDialog dialog;
    private SelectPopup bankPicker;
    private Info info;
    private String[] bankNames;
    private Context mContext;
    /**
     * Filled by the bank request's callback; bankNames holds the names of the same entries at the
     * same indexes.
     */
    private ArrayList<BankDataInfo> bankDataList;
    private PopupWindow popupWindow;
    private final int statusDefault = 0;
    /**
     * Matches status 1, the case that bindProfileByStatus masks and locks and that handleBack lets
     * close without a prompt.
     */
    private final int NORMAL = 1;
    private final int statusUnknown = -1;
    private final int statusSubmitted = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_auto);

        // mContext must be set before loadAreaInfo, which passes it to AssetUtils to read the
        // asset.
        this.mContext = this;
        // Runs before initViews because bindProfileByStatus looks up region names in info, which
        // this call fills.
        loadAreaInfo();
        // The bank names arrive asynchronously. Until onSuccess runs, bankNames stays null, and a
        // tap on the bank field starts the request again instead of opening the picker.
        loadBankList();
        initViews();
    }

    private void initViews() {
        // Every later step reads userProfile, so stored login data with a profile is required
        // here.
        LoginData loginData = PrefsStore.getInstance(getApplicationContext()).getLoginData();
        userProfile = loginData.getProfile();

        findViewById(R.id.head_img_left).setOnClickListener(this);
        bankCodeEt = (EditText) findViewById(R.id.bank_code);
        nameEt=(EditText)findViewById(R.id.username_et);

        identifyEt =(EditText)findViewById(R.id.identify_et);
        bankSubEt = (EditText) findViewById(R.id.bank_sub);
        phoneTv =(TextView)findViewById(R.id.phone_num);

        headTitle = (TextView) findViewById(R.id.head_text_title);
        headTitle.setText("我的资料");
        headRightText = (TextView) findViewById(R.id.head_right_tv);
        headRightText.setOnClickListener(this);
        iconIv = (ImageView) findViewById(R.id.icon_iv);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        bankNameView = (TextView) findViewById(R.id.bank_name);
        provinceTv = (TextView) findViewById(R.id.province);
        cityTv = (TextView) findViewById(R.id.city);
        areaTv = (TextView) findViewById(R.id.area);
        phoneTv = (TextView)findViewById(R.id.phone_num);

        bankNameView.setOnClickListener(this);
        provinceTv.setOnClickListener(this);
        cityTv.setOnClickListener(this);
        areaTv.setOnClickListener(this);

        // Must run before bindProfileByStatus, which passes provinceId, cityId and areaId to the
        // select methods.
        loadRegionIds();
        bindProfileByStatus();
    }

    /**
     * 读取省市县id值
     */
    private void loadRegionIds() {
        // These ids are later compared with equals in the select methods, so they must be
        // non-null; the value "0" makes those methods skip the lookup.
        provinceId = userProfile.getProvince_id();
        cityId = userProfile.getCity_id();
        areaId = userProfile.getArea_id();
        Log.e("error", String.valueOf(userProfile.getBank_no()));
        Log.e("error", String.valueOf(userProfile.getBank()));
        Log.e("error", String.valueOf(userProfile.getBank_name()));
        Log.e("error", String.valueOf(provinceId));
        Log.e("error", String.valueOf(cityId));
        Log.e("error", String.valueOf(areaId));
    }

    /**
     * 加载银行列表
     */
    private void loadBankList() {

        // Dismissed in onFinish, whether the request succeeds or fails.
        final CommonDialog loading = new CommonDialog(this);
        new BankListRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleBankData((BankData)result);
            }

            public void handleBankData(BankData banks) {
                // When the response list is null the array is not rebuilt and keeps whatever it
                // held before.
                bankDataList = banks.getList();
                if (bankDataList != null) {
                    bankNames = new String[bankDataList.size()];
                    for (int i = 0; i < bankDataList.size(); i++) {
                        bankNames[i] = bankDataList.get(i).getName();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {

                UiUtils.showToast(mContext, errorMsg);
            }

            @Override
            public void onFinish(boolean success) {

                loading.dismiss();
            }

        }).loadBankList();
    }

    /**
     * Picks the screen's mode from the status string parsed as an integer, and a non-numeric
     * status makes parseInt throw NumberFormatException. A status matching no case changes nothing
     * inside the switch, and only the hint text below is set.
     */
    private void bindProfileByStatus() {


        Log.e("statue:", "statue:" + userProfile.getStatus());
        switch (Integer.parseInt(userProfile.getStatus())) {
            // Status -1 shows the saved data with bank and region locked, but name and ID number
            // stay editable and the submit button is hidden.
            case -1:
                headRightText.setVisibility(View.GONE);
                phoneTv.setText(userProfile.getMobile());
                nameEt.setText(userProfile.getName());
                identifyEt.setText(userProfile.getCard_no());
                bankCodeEt.setText(userProfile.getBank_no());
                bankCodeEt.setEnabled(false);
                bankSubEt.setText(userProfile.getBank_name());
                bankSubEt.setEnabled(false);
                bankNameView.setText(userProfile.getBank());
                bankNameView.setEnabled(false);
                selectProvince(provinceId);
                selectCity(cityId);
                selectArea(areaId);
                provinceTv.setEnabled(false);
                cityTv.setEnabled(false);
                areaTv.setEnabled(false);
                break;
            // Statuses 0 and 3 share one branch, in which every field is filled and locked and the
            // prompt_sh icon is shown.
            case 0:
            case 3:
                headRightText.setVisibility(View.GONE);
                phoneTv.setText(userProfile.getMobile());
                nameEt.setText(userProfile.getName());
                nameEt.setEnabled(false);
                identifyEt.setText(userProfile.getCard_no());
                identifyEt.setEnabled(false);

                bankCodeEt.setText(userProfile.getBank_no());
                bankCodeEt.setEnabled(false);
                bankSubEt.setText(userProfile.getBank_name());
                bankSubEt.setEnabled(false);
                bankNameView.setText(userProfile.getBank());
                bankNameView.setEnabled(false);
                selectProvince(provinceId);
                selectCity(cityId);
                selectArea(areaId);
                provinceTv.setEnabled(false);
                cityTv.setEnabled(false);
                areaTv.setEnabled(false);

                iconIv.setImageResource(R.drawable.prompt_sh);
                hintTv.setText(userProfile.getStatus_desc());
                break;


            // Status 1 locks every field and masks the ID and bank numbers for display.
            case 1:
                headRightText.setVisibility(View.GONE);

                phoneTv.setText(userProfile.getMobile());

                nameEt.setText(userProfile.getName());
                nameEt.setEnabled(false);

                String card_no=userProfile.getCard_no();
                StringBuffer sb_card_no =new StringBuffer(card_no);

                // IDs longer than 15 characters lose their last 12 to asterisks, so an
                // 18-character ID shows its first 6 characters followed by 12 asterisks. card_no
                // must be non-null for the StringBuffer constructor.
                if(card_no.length()>15) {
                    sb_card_no.replace(card_no.length()-12, card_no.length(), "************");
                }

                identifyEt.setText(sb_card_no.toString());
                identifyEt.setEnabled(false);
                iconIv.setImageResource(R.drawable.icon_xz_bull);

                String bank_no=userProfile.getBank_no();
                StringBuffer sb_bank_no =new StringBuffer(bank_no);

                // Numbers longer than 12 keep their first and last 4 digits, and the middle is
                // always replaced by exactly 12 asterisks. A 16-digit number therefore hides 8
                // digits and shows as 20 characters, while shorter numbers appear in full.
                if(bank_no.length()>12) {
                    sb_bank_no.replace(4, bank_no.length()-4, "************");
                }

                bankCodeEt.setText(sb_bank_no.toString());
                bankCodeEt.setEnabled(false);
                bankSubEt.setText(userProfile.getBank_name());
                bankSubEt.setEnabled(false);
                bankNameView.setText(userProfile.getBank());
                bankNameView.setEnabled(false);
                selectProvince(provinceId);
                selectCity(cityId);
                selectArea(areaId);
                provinceTv.setEnabled(false);
                cityTv.setEnabled(false);
                areaTv.setEnabled(false);
                break;

            // Status 2 is the one case that shows the submit button; name and ID number are
            // prefilled, and the bank and region fields stay enabled for input.
            case 2:

                headRightText.setVisibility(View.VISIBLE);
                headRightText.setText("提交");

                phoneTv.setText(userProfile.getMobile());
                nameEt.setText(userProfile.getName());

                identifyEt.setText(userProfile.getCard_no());

                StringUtil su=StringUtil.getInstance();
                // Either value of is_file_check leads to the prompt_not icon.
                if(userProfile.getIs_file_check()==0){
                    iconIv.setImageResource(R.drawable.prompt_not);
                }else {
                    iconIv.setImageResource(R.drawable.prompt_not);
                }
                break;
        }
        // Runs for every status after the switch, including values that matched no case.
        hintTv.setText(userProfile.getStatus_desc());
    }

    /**
     * Each call builds a new picker dialog, and the CityPicker view is inflated first so the
     * confirm callback can read its current selection.
     */
    private void showCityPicker() {
        View view = LayoutInflater.from(UserIdentifyAutoActivity.this).inflate(R.layout.citypicker, null);
        CityPicker picker = (CityPicker) view.findViewById(R.id.citypicker);
        dialog = new CommonDialog(UserIdentifyAutoActivity.this, "选择地区", CommonDialog.DIALOG_STYLE_DOUBLE_BUTTON, new CommonDialog.DialogCallback() {
            @Override
            public void confirm() {
                // Confirm copies both the shown names and the ids; commit sends the ids, while the
                // texts only display.
                provinceTv.setText(picker.getProvinceText());
                cityTv.setText(picker.getCityText());
                areaTv.setText(picker.getAreaText());
                provinceId = picker.getProvinceId();
                cityId = picker.getCityId();
                areaId = picker.getAreaId();
                dialog.dismiss();
                // Only this confirm sets the flag, so even a profile whose region came prefilled
                // must pass through the picker once before validateInput accepts it.
                cityPicked = true;
            }

            @Override
            public void cancel() {
                // Cancel leaves the texts, the ids and cityPicked unchanged.
                dialog.dismiss();
            }
        });
        dialog.addContentView(view);
    }

    /**
     * Stays false until the region dialog is confirmed once, and nothing in this activity sets it
     * back to false.
     */
    private boolean cityPicked = false;

    /**
     * 选择省份，并显示
     *
     * @param provinceId
     */
    private void selectProvince(String provinceId) {
        // Scans the whole list, so if several entries share the id the last one wins, and with no
        // match the text is left as it was. The list comes from info, so loadAreaInfo must have
        // run first.
        if (!provinceId.equals("0")) {
            List<Province> province = info.getProvince();
            for (int i = 0; i < province.size(); i++) {
                if (provinceId.equals(province.get(i).getPid())) {
                    provinceTv.setText(province.get(i).getName());
                }
            }
        }
    }

    /**
     * 选择城市，并显示
     *
     * @param cityId
     */
    private void selectCity(String cityId) {
        // Same scan as selectProvince, matching on getCid against the city list.
        if (!cityId.equals("0")) {
            List<City> city = info.getCity();
            for (int i = 0; i < city.size(); i++) {
                if (cityId.equals(city.get(i).getCid())) {

                    cityTv.setText(city.get(i).getName());
                }
            }
        }
    }

    /**
     * 选择县区，并显示
     *
     * @param areaId
     */
    private void selectArea(String areaId) {
        // Same scan as selectProvince, matching on getAid against the area list.
        if (!areaId.equals("0")) {
            List<Area> area = info.getArea();
            for (int i = 0; i < area.size(); i++) {
                if (areaId.equals(area.get(i).getAid())) {
                    areaTv.setText(area.get(i).getName());
                }
            }
        }
    }

    /**
     * 从area.json读取省市县列表
     */
    private void loadAreaInfo() {
        // Gson maps the JSON into Info, whose province, city and area lists the select methods
        // search by pid, cid and aid.
        String jsonStr = AssetUtils.readAssetFile(mContext, "area.json");
        Gson gson = new Gson();
        info = gson.fromJson(jsonStr, new TypeToken<Info>() {
        }.getType());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bank_name:
                if (bankNames == null) {
                    loadBankList();
                } else {
                    // With names loaded, a fresh SelectPopup is built on every tap.
                    bankPicker = new SelectPopup(this, bankNames, new SelectPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {

                            // Only the name is shown, and the position is not mapped back to
                            // bankDataList, so commit sends the bank name text.
                            bankNameView.setText(bankNames[position]);

                            bankPicker.dismiss();
                        }
                    });

                    popupWindow = bankPicker.getPopupWindow();
                    // The popup matches the field's width, is six field-heights tall and opens 5
                    // pixels below the field.
                    popupWindow.setWidth(bankNameView.getWidth());
                    popupWindow.setHeight(bankNameView.getHeight() * 6);
                    popupWindow.showAsDropDown(bankNameView, 0, 5);
                }
                break;
            case R.id.head_img_left:
                finish();
                break;
            case R.id.head_right_tv: {
                // The confirmation dialog appears only after every field passes. Confirming shows
                // the progress dialog before commit, because commit writes to dialogHintTv and its
                // callbacks dismiss progressDialog.
                if (validateInput()) {
                    new CommonDialog(mContext, "尊敬的用户，由于涉及资金安全，个人信息一经确认，则不可修改，请认真核对，确保信息真实准确。如有问题，请与客服人员联系。\n\n是否确认提交？", "立即提交", "下次再说", new CommonDialog.DialogCallback() {
                        @Override
                        public void confirm() {

                            showProgressDialog();
                            commit();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
            }
            break;
            case R.id.province:
            case R.id.city:
            case R.id.area:
                showCityPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Checks fields in order and shows a toast for the first missing one; text that is empty after
     * trimming counts as missing. The region check, based on cityPicked, sits between the bank
     * number and branch checks.
     */
    private boolean validateInput() {
        boolean validate = false;
        StringUtil su = StringUtil.getInstance();
        if (su.isEmpty(nameEt.getText().toString().trim())) {
            Toast.makeText(this, "请填写您的姓名", Toast.LENGTH_SHORT).show();
        } else if (su.isEmpty(identifyEt.getText().toString().trim())) {
            Toast.makeText(this, "请填写您的身份证号", Toast.LENGTH_SHORT).show();
        } else if (su.isEmpty(bankNameView.getText().toString().trim())) {
            Toast.makeText(this, "请填写银行卡所属银行", Toast.LENGTH_SHORT).show();
        } else if (su.isEmpty(bankCodeEt.getText().toString().trim())) {
            Toast.makeText(this, "请填写您的银行卡号", Toast.LENGTH_SHORT).show();
        } else if (!cityPicked) {
            Toast.makeText(this, "请填写银行卡补充信息", Toast.LENGTH_SHORT).show();
        } else if (su.isEmpty(bankSubEt.getText().toString().trim())) {
            Toast.makeText(this, "请填写银行卡支行", Toast.LENGTH_SHORT).show();
        } else {
            validate = true;
        }
        return validate;
    }

    private void showProgressDialog() {
        View view = LayoutInflater.from(UserIdentifyAutoActivity.this).inflate(R.layout.dialog_progress, null);
        dialogHintTv = (TextView) view.findViewById(R.id.hint_content_tv);
        // progressDialog and dialogHintTv are replaced on every call, and commit uses the latest
        // pair.
        progressDialog = new CommonDialog(this, view);

    }

    /**
     * 提交用户注册资料
     */
    private void commit() {
        dialogHintTv.setText("正在提交中...");
        // Sends the field texts as typed, together with the region ids taken from the profile or
        // from the last confirmed picker choice.
        new UserBaseOneRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleCommitResult((LoginData)result);
            }

            public void handleCommitResult(LoginData data) {

                progressDialog.dismiss();
                // The returned profile replaces the one saved in PrefsStore, so the next initViews
                // reads the new status.
                userProfile = data.getProfile();
                LoginData logindata = PrefsStore.getInstance(mContext).getLoginData();
                logindata.setProfile(userProfile);
                PrefsStore.getInstance(mContext).saveLoginData(logindata);

                // A level id other than "1" hides the submit button.
                if (!userProfile.getLevel().getId().equals("1")) {
                    headRightText.setVisibility(View.GONE);
                }
                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();

                // Rebinding runs before finish, so the views show the new profile before the
                // screen closes.
                bindProfileByStatus();

                finish();

            }

            @Override
            public void onError(String errorMsg) {

                progressDialog.dismiss();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(boolean success) {
                // onFinish also dismisses the dialog, which covers the end of the request in
                // either outcome.
                progressDialog.dismiss();
            }
        }).fetchUserBaseOne(nameEt.getText().toString(), identifyEt.getText().toString(), bankNameView.getText().toString(), bankSubEt.getText().toString(), bankCodeEt.getText().toString(), provinceId, cityId, areaId);

    }

    private void handleBack() {

        // The Integer from valueOf is unboxed for the comparison with NORMAL, and a status-1
        // profile closes at once.
        if(Integer.valueOf(userProfile.getStatus())==NORMAL){
            finish();
        }else{
            // The checks run in order: identity file unchecked, bank data unchecked, then a
            // visible submit button. In the first two dialogs confirm does nothing, which keeps
            // the user on the screen, and cancel closes it.
            if (userProfile.getIs_file_check() == 0) {
                new CommonDialog(mContext, "您的身份信息未完善", "继续完善", "下次再说", new CommonDialog.DialogCallback() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
            } else if (userProfile.getIs_base_check() == 0) {
                new CommonDialog(mContext, "您的银行信息未完善", "继续完善", "下次再说", new CommonDialog.DialogCallback() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
            } else if (headRightText.isShown()) {
                new CommonDialog(mContext, "您的资料尚未提交", "立即提交", "下次再说", new CommonDialog.DialogCallback() {
                    @Override
                    public void confirm() {
                        // Submitting from this prompt uses the same validation and progress steps
                        // as the header button but skips the confirmation text.
                        if (validateInput()) {
                            showProgressDialog();
                            commit();
                        }
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        // The back key is consumed here, so the default back handling does not run for it; every
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
