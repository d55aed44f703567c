/*
 * Lets the user enter or view a bank card binding and returns it to the calling screen as an
 * activity result. Launch extras preset the card number, branch, bank name and the province, city
 * and area ids. The extra IS_NOT_IDENTIFY picks one of two modes: an editable first-bind mode that
 * loads the bank list from the server and enables saving and the region picker, or a read-only
 * mode. Region ids become names on a worker thread that reads a bundled JSON asset and posts each
 * name to a main-thread Handler. Saving checks the fields in a fixed order and finishes with
 * RESULT_OK only if all pass.
 */
package com.lorsarex.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsarex.pay.R;
import com.lorsarex.pay.api.BankListRequest;
import com.lorsarex.pay.bean.BankData;
import com.lorsarex.pay.bean.BankDataInfo;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.AssetUtils;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.SelectPopup;
import com.lorsarex.pay.util.StringUtil;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.view.citypicker.CityPicker;
import com.lorsarex.pay.bean.Area;
import com.lorsarex.pay.bean.City;
import com.lorsarex.pay.bean.Info;
import com.lorsarex.pay.bean.Province;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证-绑定银行卡页面
 */
public class UserIdentifyBindTheBankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * "银行卡号"
     */
    private EditText bankCardEdit;
    /**
     * 输入确认银行卡号
     */
    private EditText confirmCardEdit;
    /**
     * 省
     */
    private TextView provinceText;
    /**
     * 市
     */
    private TextView cityText;
    /**
     * 地区
     */
    private TextView areaText;
    /**
     * 请选择选择所属支行
     */
    private TextView subbranchText;
    /**
     * 展开银行列表
     */
    private TextView bankNameText;
    /**
     * Header button labelled save; it is made visible only in first-bind mode, so submit can only
     * be reached there.
     */
    private TextView headRightText;
    private TextView titleText;
    /**
     * Row holding the confirmation card field; hidden in read-only mode.
     */
    private LinearLayout confirmCardLayout;
    /**
     * 服务器银行列表
     */
    private ArrayList<BankDataInfo> bankList;
    /**
     * 银行名称
     */
    private String[] bankNames;
    /**
     * 选择银行弹窗
     */
    private SelectPopup bankListPopup;
    /**
     * Window taken from the current SelectPopup so its size and anchor can be set; replaced on
     * every bank-name click.
     */
    private PopupWindow bankListWindow;
    /**
     * 启动参数
     */
    private Bundle extras;
    /**
     * 银行
     */
    private String bank = "";
    /**
     * Region ids from the launch extras, defaulting to "0" when the key is absent, which the code
     * treats as not chosen; overwritten by the picker's confirm and returned by submit.
     */
    private String provinceId;
    private String cityId;
    private String areaId;
    /**
     * 省市区
     */
    private Info cityPickerInfo;
    /**
     * Region picker dialog, kept in a field so its own callbacks can dismiss it.
     */
    private CommonDialog dialog;
    /**
     * Applies names sent by showRegionNames on the main thread: what 0, 1 and 2 set the province,
     * city and area text from msg.obj, and what 3 copies the current city text into the area field
     * when the area id is "0". Returning false lets the Handler's own handleMessage run too.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    provinceText.setText((String) msg.obj);
                    break;
                case 1:
                    cityText.setText((String) msg.obj);
                    break;
                case 2:
                    areaText.setText((String) msg.obj);
                    break;
                case 3:
                    // Messages are handled in the order sent, so a city name posted earlier by the
                    // same worker is already shown when this copies it; if no city id matched, the
                    // old city text is copied.
                    String city = cityText.getText().toString();
                    areaText.setText(city);
                    break;
            }
            return false;
        }
    };
    /**
     * Created without a Looper while the activity is constructed on the main thread, so messages
     * posted from the worker thread run there and may touch views.
     */
    private Handler handler = new Handler(messageCallback);
    /**
     * Self reference used as the Context from the worker thread and the request callbacks.
     */
    public Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_the_bankcard);
        activity = this;
        initViews();
    }

    private void initViews() {
        // Kept in a field because onClick reads the mode flag from it again.
        extras = getIntent().getExtras();

        bankNameText = (TextView) findViewById(R.id.bank_name_tv);

        findViewById(R.id.head_img_left).setOnClickListener(this);
        headRightText = (TextView) findViewById(R.id.head_right_tv);
        headRightText.setText("保存");
        headRightText.setOnClickListener(this);

        //银行卡号
        bankCardEdit = (EditText) findViewById(R.id.bank_et);
        // 输入确认银行卡号
        confirmCardEdit = (EditText) findViewById(R.id.re_bank_et);
        confirmCardLayout = (LinearLayout) findViewById(R.id.re_bank_ll);
        // 请选择选择所属支行
        subbranchText = (TextView) findViewById(R.id.son_et);
        findViewById(R.id.province_ll).setOnClickListener(this);
        //请选择省
        provinceText = (TextView) findViewById(R.id.province_tv);
        findViewById(R.id.city_ll).setOnClickListener(this);
        //请选择市
        cityText = (TextView) findViewById(R.id.city_tv);
        findViewById(R.id.area_ll).setOnClickListener(this);
        //地区
        areaText = (TextView) findViewById(R.id.area_tv);

        // Without extras the ids stay null and bank stays empty.
        if (extras != null) {
            bankCardEdit.setText(extras.getString("bank_cardno"));
            subbranchText.setText(extras.getString("bankname", ""));
            bankNameText.setText(extras.getString("bank"));
            bank = extras.getString("bank");
            provinceId = extras.getString("provinceId", "0");
            cityId = extras.getString("cityId", "0");
            areaId = extras.getString("areaId", "0");
        }
        /**
         * 1 是第一次绑定默认显示
         */
        if (extras.getBoolean("IS_NOT_IDENTIFY")) {
            // First-bind mode: show save, make the bank name open the list, and fetch banks;
            // region names are then looked up from the list callback.
            headRightText.setVisibility(View.VISIBLE);
            bankNameText.setOnClickListener(this);
            loadBankList();
        } else {
            // Read-only mode: card number and branch cannot be edited, the confirmation row and
            // the name's drawables are removed, and region names are looked up at once.
            headRightText.setVisibility(View.GONE);
            // 绑定银行卡可以选择，账户信息不可以
            confirmCardLayout.setVisibility(View.GONE);
            bankCardEdit.setEnabled(false);
            subbranchText.setEnabled(false);
            bankNameText.setCompoundDrawables(null, null, null, null);
            showRegionNames(provinceId, cityId, areaId);
        }

        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText(getResources().getString(R.string.bind_bank));
    }

    /**
     * 显示地区名称
     */
    private void showRegionNames(final String provinceId, final String cityId, final String areaId) {
        // The JSON asset is parsed off the main thread and results reach the views only through
        // handler messages. Each loop sends one message per matching entry, so an id with no match
        // leaves that field unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cityPickerInfoStr = AssetUtils.readAssetFile(activity, "area.json");
                Gson gson = new Gson();
                Type type = new TypeToken<Info>() {
                }.getType();
                // Also stored in the cityPickerInfo field, written here from the worker thread.
                cityPickerInfo = gson.fromJson(cityPickerInfoStr, type);
                List<Province> proviceDatas = cityPickerInfo.getProvince();
                for (int i = 0; i < proviceDatas.size(); i++) {
                    if (provinceId.equals(proviceDatas.get(i).getPid())) {
                        Message proviceMsg = new Message();
                        proviceMsg.what = 0;
                        proviceMsg.obj = proviceDatas.get(i).getName();
                        handler.sendMessage(proviceMsg);
                    }
                }

                List<City> cityDatas = cityPickerInfo.getCity();
                for (int i = 0; i < cityDatas.size(); i++) {
                    if (cityId.equals(cityDatas.get(i).getCid())) {
                        Message cityMsg = new Message();
                        cityMsg.what = 1;
                        cityMsg.obj = cityDatas.get(i).getName();
                        handler.sendMessage(cityMsg);
                    }
                }

                // An area id of "0" means no area: message 3 makes the area field repeat the city
                // name, so a matched city named X shows X in both fields.
                if (!areaId.equals("0")) {
                    List<Area> areaDatas = cityPickerInfo.getArea();
                    for (int i = 0; i < areaDatas.size(); i++) {
                        if (areaId.equals(areaDatas.get(i).getAid())) {
                            Message areaMsg = new Message();
                            areaMsg.what = 2;
                            areaMsg.obj = areaDatas.get(i).getName();
                            handler.sendMessage(areaMsg);
                        }
                    }
                } else {
                    Message areaMsg = new Message();
                    areaMsg.what = 3;
                    handler.sendMessage(areaMsg);
                }
            }
        }).start();
    }

    /**
     * 从服务器获取银行列表
     */
    private void loadBankList() {
        // Dismissed in onFinish, which the callback receives whether the request succeeds or
        // fails.
        final CommonDialog loading = new CommonDialog(this);
        BankListRequest request = new BankListRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                onBankData((BankData) result);
            }

            // Builds bankNames in the same order as bankList, so a popup position indexes both. A
            // null list leaves bankNames and the shown bank name unchanged.
            public void onBankData(BankData bankData) {
                bankList = bankData.getList();
                if (bankList != null) {
                    bankNames = new String[bankList.size()];
                    for (int i = 0; i < bankList.size(); i++) {
                        bankNames[i] = bankList.get(i).getName();
                    }

                    // A bank passed in through extras wins over the list; the first server entry
                    // is shown only when there is none and the list has one.
                    if (StringUtil.getInstance().isEmpty(bank) && bankNames.length > 0) {
                        bankNameText.setText(bankNames[0]);
                    } else {
                        bankNameText.setText(bank);
                    }

                }

                //已有省市区时显示名称
                if (provinceId.equals("0") || cityId.equals("0") || areaId.equals("0")) {
                    return;
                }
                showRegionNames(provinceId, cityId, areaId);

            }

            @Override
            public void onError(String errorMessage) {
                UiUtils.showToast(activity, errorMessage);
            }

            @Override
            public void onFinish(boolean hasError) {
                loading.dismiss();
            }
        });
        request.loadBankList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_name_tv:
                // A new popup is built on each click from the current bankNames; choosing position
                // p writes bankNames[p] into the field and closes the popup.
                bankListPopup = new SelectPopup(this, bankNames, new SelectPopup.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        bankNameText.setText(bankNames[position]);
                        bankListPopup.dismiss();
                    }
                });
                bankListWindow = bankListPopup.getPopupWindow();
                // The popup matches the field's width, is six field heights tall and drops 5
                // pixels below it.
                bankListWindow.setWidth(bankNameText.getWidth());
                bankListWindow.setHeight(bankNameText.getHeight() * 6);
                bankListWindow.showAsDropDown(bankNameText, 0, 5);
                break;
            case R.id.province_ll:
            case R.id.city_ll:
            case R.id.area_ll:
                // Region rows open the picker only in first-bind mode; in read-only mode their
                // clicks do nothing.
                if (extras.getBoolean("IS_NOT_IDENTIFY")) {
                    showCityPicker();
                }
                break;
            case R.id.head_img_left:
                finish();
                break;
            case R.id.head_right_tv:
                submit();
                break;
        }
    }

    /**
     * 显示地区选择器
     */
    private void showCityPicker() {
        // A new picker view is inflated on each call and placed inside a two-button CommonDialog.
        View contentView = LayoutInflater.from(this).inflate(R.layout.citypicker, null);
        CityPicker cityPicker = (CityPicker) contentView.findViewById(R.id.citypicker);
        dialog = new CommonDialog(this, "选择地区", CommonDialog.DIALOG_STYLE_DOUBLE_BUTTON,
                new CommonDialog.DialogCallback() {
                    @Override
                    public void confirm() {
                        // Confirm copies both the shown names and the ids, keeping them in step;
                        // cancel leaves both as they were.
                        provinceText.setText(cityPicker.getProvinceText());
                        cityText.setText(cityPicker.getCityText());
                        areaText.setText(cityPicker.getAreaText());
                        provinceId = cityPicker.getProvinceId();
                        cityId = cityPicker.getCityId();
                        areaId = cityPicker.getAreaId();
                        Logger.info("provinceId=" + cityPicker.getProvinceId() + "cityId=" + cityPicker.getCityId() + "areaId=" + cityPicker.getAreaId());
                        dialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }
                });
        dialog.addContentView(contentView);
    }

    /**
     * 验证输入，返回银行信息
     */
    private void submit() {
        // The failing check has already shown its own toast, so this just stops.
        if (!validateInput()) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads keys bank, bank_cardno, subbranch, provinceId, cityId and areaId; the
        // bank comes from the shown text, so a popup choice replaces the preset bank.
        bundle.putString("bank", bankNameText.getText().toString());
        bundle.putString("bank_cardno", bankCardEdit.getText().toString());
        bundle.putString("subbranch", subbranchText.getText().toString());
        bundle.putString("provinceId", provinceId);
        bundle.putString("cityId", cityId);
        bundle.putString("areaId", areaId);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 验证输入
     */
    private boolean validateInput() {
        StringUtil stringUtil = StringUtil.getInstance();
        // Checks stop at the first failure with a toast, in this order: bank name, card number,
        // confirmation, match, length, branch, then the three region names.
        if (stringUtil.isEmpty(bankNameText.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.select_bank), Toast.LENGTH_SHORT).show();
            return false;
        }
        String bankCardNumber = bankCardEdit.getText().toString();
        String reconfirmCardNumber = confirmCardEdit.getText().toString();
        if (stringUtil.isEmpty(bankCardNumber)) {
            Toast.makeText(this, getResources().getString(R.string.bank_number), Toast.LENGTH_SHORT).show();
            return false;
        } else if (stringUtil.isEmpty(reconfirmCardNumber)) {
            Toast.makeText(this, "请填写确认银行卡号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!bankCardNumber.equals(reconfirmCardNumber)) {
            Toast.makeText(this, "两次填写的银行卡号不一致", Toast.LENGTH_SHORT).show();
            return false;
        } else if (bankCardNumber.length() < 16 || bankCardNumber.length() > 19) {
            Toast.makeText(this, getResources().getString(R.string.correct_bank_number), Toast.LENGTH_SHORT).show();
            return false;
        } else if (stringUtil.isEmpty(subbranchText.getText().toString())) {
            Toast.makeText(this, "请输入所属支付,如:湖滨支行", Toast.LENGTH_SHORT).show();
            return false;
        } else if (stringUtil.isEmpty(provinceText.getText().toString()) || stringUtil.isEmpty(cityText.getText().toString()) || stringUtil.isEmpty(areaText.getText().toString())) {

            Toast.makeText(activity, "请选择省市区", Toast.LENGTH_SHORT).show();
            return false;

        }
        return true;
    }

}
