/*
 * Collects a user's bank card details for an identity check and submits them together with the
 * card photo and the bank's region. onCreate binds the views, loads province, city and area names
 * from a bundled asset into three parallel lists for a cascading picker, and fetches the list of
 * supported banks. Tapping the scan icon checks the camera permission and opens the card scanner.
 * A successful scan is saved to a cache file and uploaded, and the returned URL is sent for card
 * recognition, which fills in the card number and matched bank. On submit, the chosen region names
 * are mapped to ids from a second asset, and the request is sent; on success the stored profile is
 * updated and the screen closes.
 */
package com.lorsarex.pay.activity.identify;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.BaseActivity;
import com.lorsarex.pay.api.BankCardOcrRequest;
import com.lorsarex.pay.api.BankListRequest;
import com.lorsarex.pay.api.FileUploadRequest;
import com.lorsarex.pay.api.UserBaseTwoRequest;
import com.lorsarex.pay.bean.Area;
import com.lorsarex.pay.bean.BankCardInfo;
import com.lorsarex.pay.bean.BankData;
import com.lorsarex.pay.bean.BankDataInfo;
import com.lorsarex.pay.bean.City;
import com.lorsarex.pay.bean.Info;
import com.lorsarex.pay.bean.JsonBean;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.Province;
import com.lorsarex.pay.bean.ResultUrl;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.AssetUtils;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.SelectPopup;
import com.lorsarex.pay.util.UiUtils;
import com.linkface.bankcard.BankCardActivity;
import com.linkface.ocr.bankcard.BankCard;
import com.linkface.utils.LFIntentTransportData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 填写银行卡信息
 */
public class IdentifyCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Computed once when the class loads, from the external storage root plus a Card folder, and
     * ends with a separator so a file name can be appended directly.
     */
    public static String EXTRA_RESULT_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator +"Card"+ File.separator;
    /**
     * Replaced by a new CommonDialog at the start of each request (bank list, upload, submit), and
     * callbacks dismiss whichever instance the field holds then. The upload and the recognition
     * that follows it share one instance: uploadCardImage creates it and recognizeBankCard's
     * callbacks dismiss it.
     */
    private CommonDialog loadingDialog;

    private EditText cardCodeEdit;
    private EditText bankNameEdit;
    private TextView phoneText;
    private TextView bankText;
    private TextView bankAddressText;
    private EditText nameEdit;
    private PopupWindow bankPopup;
    private SelectPopup bankPicker;
    /**
     * Index-aligned with bankList, so position i in the popup is bank i of the server list; stays
     * null until the bank list response arrives with a non-null list.
     */
    private String[] bankNames;
    private ArrayList<BankDataInfo> bankList;
    /**
     * Empty until a card image upload succeeds; submitIdentity sends it as is, so a submission
     * without a scan sends an empty string.
     */
    private String imageUrl = "";

    private TextView leftButton, rightButton;
    private ImageView scanIcon;

    /**
     * Set only when the user confirms a choice in the area picker, so they are null until then.
     */
    private String provinceName, cityName, areaName;

    private Dialog resultDialog;
    //城市选择器
    private OptionsPickerView areaPicker;

    /**
     * Three parallel lists for the cascading picker: cityNames.get(i) holds the cities of province
     * i, and areaNames.get(i).get(c) holds the areas of city c in that province.
     */
    private List<JsonBean> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_card);

        // Views are bound before the picker and the bank request are set up, because their
        // listeners and callbacks later write into those views.
        init();
        initAreaPicker();
        requestBankList();
    }

    private void init(){
        ((TextView)findViewById(R.id.head_text_title)).setText("银行卡认证");
        findViewById(R.id.head_img_left).setOnClickListener(this);

        cardCodeEdit = (EditText)findViewById(R.id.card_code);
        bankNameEdit = (EditText)findViewById(R.id.bank_name);
        nameEdit = (EditText)findViewById(R.id.name);
        phoneText = (TextView)findViewById(R.id.phone);
        bankText = (TextView)findViewById(R.id.bank);
        bankText.setOnClickListener(this);
        bankAddressText = (TextView)findViewById(R.id.bank_address);
        bankAddressText.setOnClickListener(this);
        scanIcon = (ImageView)findViewById(R.id.icon);
        scanIcon.setOnClickListener(this);
        leftButton = (TextView)findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        rightButton = (TextView)findViewById(R.id.right_btn);
        rightButton.setOnClickListener(this);

        // A null profile leaves the phone and name fields blank for the user to fill in.
        LoginData data = PrefsStore.getInstance(this).getLoginData();
        if(data.getProfile() != null){
            phoneText.setText(data.getProfile().getMobile());
            nameEdit.setText(data.getProfile().getName());
        }
    }

    private void initAreaPicker(){
        String JsonData = AssetUtils.readAssetFile(this, "province.json");//获取assets目录下的json文件数据
        // A TypeToken is needed because Gson cannot recover the element type of a generic
        // ArrayList from a class literal.
        Type type = new TypeToken<ArrayList<JsonBean>>(){}.getType();
        ArrayList<JsonBean> jsonBean = gson.fromJson(JsonData, type);

        setProvinceData(jsonBean);

        //城市选择器
        areaPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = provinceList.get(options1).getName() + cityNames.get(options1).get(option2) + areaNames.get(options1).get(option2).get(options3);
                bankAddressText.setText(tx);
                provinceName = provinceList.get(options1).getName();
                cityName = cityNames.get(options1).get(option2);
                areaName = areaNames.get(options1).get(option2).get(options3);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // The three lists must have matching shapes, which setProvinceData guarantees by adding
        // one city list and one area list per province.
        areaPicker.setPicker(provinceList, cityNames, areaNames);

        // Created once and reused, so showResultDialog only changes its text and button handler.
        resultDialog = new Dialog(this, R.style.MyDialgoStyle2);
        resultDialog.setContentView(R.layout.dialog_one_btn);
    }

    /**
     * The button listener is replaced on every call, so only the latest isFinish value decides
     * whether dismissing also closes the activity. The width is 80% of the screen width, e.g. 1080
     * px gives 864 px.
     */
    private void showResultDialog(String message, final boolean isFinish){
        TextView textView = (TextView) resultDialog.findViewById(R.id.title);
        textView.setText(message);
        resultDialog.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                if(isFinish){
                    finish();
                }
            }
        });
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = resultDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);
        resultDialog.getWindow().setAttributes(p);
        resultDialog.show();
    }

    /**
     * Keeps the parsed list as provinceList and appends one city list and one area list per
     * province to cityNames and areaNames, so all three stay index-aligned.
     */
    private void setProvinceData(ArrayList<JsonBean> jsonBean){
        provinceList = jsonBean;
        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> city = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> area = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                city.add(cityName);//添加城市

                ArrayList<String> areaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串，防止数据为null 导致三个选项长度不匹配
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        ||jsonBean.get(i).getCityList().get(c).getArea().size()==0) {
                    areaList.add("");
                }else {

                    for (int d=0; d<jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        areaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                area.add(areaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            cityNames.add(city);

            /**
             * 添加地区数据
             */
            areaNames.add(area);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles every clickable view bound in init; other ids fall through.
        switch (v.getId()){
            case R.id.icon:
                startScanWithPermission();
                break;
            case R.id.bank:
                // A new popup is built on each tap from the current bankNames, so banks loaded
                // after an earlier tap show up on the next one.
                bankPicker = new SelectPopup(this, bankNames, new SelectPopup.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        bankText.setText(bankNames[position]);
                        bankPicker.dismiss();
                    }
                });
                bankPopup = bankPicker.getPopupWindow();
                bankPopup.setWidth(bankText.getWidth());
                // The dropdown matches the field's width, is six times its height, and opens 5 px
                // below it.
                bankPopup.setHeight(bankText.getHeight() * 6);
                bankPopup.showAsDropDown(bankText, 0, 5);
                break;
            case R.id.bank_address:
                areaPicker.show();
                break;
            case R.id.left_btn:
                // Returns to the identity step and closes this screen, so it is not left on the
                // back stack.
                startActivity(new Intent(this, IdentifyIdentityActivity.class));
                finish();
                break;
            case R.id.right_btn:
                submitIdentity();
                break;
            case R.id.head_img_left:
                finish();
                break;
        }
    }

    private void requestBankList(){
        loadingDialog = new CommonDialog(this);
        BankListRequest request = new BankListRequest(new ResultCallback() {
            @Override
            public void onFinish(boolean success) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(IdentifyCardActivity.this, msg);
            }

            @Override
            public void onSuccess(Object data) {
                // The callback receives an untyped result; it is cast to the type this request
                // delivers.
                onBankList((BankData)data);
            }

            public void onBankList(BankData bankData) {
                bankList = bankData.getList();
                if(bankList != null) {
                    // Copies the bank names into an array for the popup, keeping the same order as
                    // bankList.
                    bankNames = new String[bankList.size()];
                    for (int i = 0; i < bankList.size(); i++) {
                        bankNames[i] = bankList.get(i).getName();
                    }
                }
            }
        });
        request.loadBankList();
    }

    /**
     * Uses the first bank in list order whose name is a substring of the recognised bank name,
     * e.g. a result "X Bank Debit" matches a list entry "X Bank". An unmatched bank shows a toast
     * and leaves the fields unchanged; if the bank list has not loaded yet, nothing is filled and
     * no message is shown.
     */
    private void fillBankCard(BankCardInfo.Result result){
        if(bankNames != null) {
            int index = -1;
            for (int i = 0; i < bankNames.length; i++) {
                if (result.getBank_name().contains(bankNames[i])) {
                    index = i;
                    break;
                }
            }
            if(-1 == index){
                UiUtils.showToast(this, "不支持该银行！");
                return;
            }
            cardCodeEdit.setText(result.getCard_number());
            bankText.setText(bankNames[index]);
            // The dialog does not close the screen, so the user can check and correct the
            // recognised number.
            showResultDialog("请核对银行卡卡号，如果有误请修改", false);
        }
    }

    /**
     * Uploads the saved scan as the "image" part. On success the URL is kept for submission and
     * then passed straight to recognition, so the loading dialog stays up across both steps.
     */
    private void uploadCardImage(File file){
        loadingDialog = new CommonDialog(this);
        FileUploadRequest request = new FileUploadRequest(new ResultCallback() {
            @Override
            public void onFinish(boolean success) {

            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(IdentifyCardActivity.this, msg);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object data) {
                onImageUploaded((ResultUrl)data);
            }

            public void onImageUploaded(ResultUrl result){
                // Stored before recognition starts, so the photo is still submitted even if
                // recognition later fails.
                imageUrl = result.getUrl();
                recognizeBankCard(result.getUrl());
            }
        });
        request.uploadFile("image", file);
    }

    /**
     * Sends the uploaded image URL for recognition. Any status other than "OK" (case ignored) is
     * shown to the user as is, and the form is left untouched.
     */
    private void recognizeBankCard(String path){
        BankCardOcrRequest request = new BankCardOcrRequest(new ResultCallback() {
            @Override
            public void onFinish(boolean success) {

            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(IdentifyCardActivity.this, msg);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object data) {
                onBankCardResult((BankCardInfo)data);
            }

            public void onBankCardResult(BankCardInfo info){
                if (!"OK".equalsIgnoreCase(info.getStatus())) {
                    UiUtils.showToast(IdentifyCardActivity.this, info.getStatus());
                    loadingDialog.dismiss();
                    return;
                }
                fillBankCard(info.getResult());
                // Dismissed after filling so the result dialog from fillBankCard is the only thing
                // left on screen.
                loadingDialog.dismiss();
            }
        });
        request.fetchBankCard(path);
    }

    /**
     * From API 23 on, camera access must be granted at runtime. If it is missing, a request with
     * code 0 is made and the scan continues from onRequestPermissionsResult; on older versions the
     * permission is granted at install, so the scanner opens at once.
     */
    private void startScanWithPermission() {
        if (isRuntimePermissionNeeded()) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                }
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                return;
            }
            startScanActivity();
        } else {
            startScanActivity();
        }
    }

    private static boolean isRuntimePermissionNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void startScanActivity() {
        Intent result = buildScanIntent("请将银行卡放入扫描框内");
        // Request code 100 is the only one dispatchScanResult acts on.
        startActivityForResult(result, 100);
    }

    /**
     * 构建 SDK 扫描界面
     */
    private Intent buildScanIntent(String scanTips) {
        Intent intent = new Intent(IdentifyCardActivity.this, BankCardActivity.class);
        // 可使用以下代码进行自定义属性设置
        // 扫描界面左上角返回按钮图片
        intent.putExtra("com.linkface.card.backDrawable", R.drawable.icon_scan_back);
        // 扫描界面扫描框颜色
        intent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF"));
        // 是否获取扫描结果图片
        intent.putExtra("com.linkface.card.rectifiedImage", true);
        // 是否返回银行卡图片
        intent.putExtra("com.linkface.card.image", true);
        intent.putExtra("com.linkface.card.orientation", 1);
        // 扫描界面顶部文字
        intent.putExtra("com.linkface.card.scanTips", scanTips);
        // 识别界面动态效果
        intent.putExtra("com.linkface.card.scan.line.status", true);
        // 是否过滤掉不在扫描框内的信息
        intent.putExtra("com.linkface.card.scan.is.in.frame", true);
        // 扫描超时时间
        intent.putExtra("com.linkface.card.scan.time.out", 30);

        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code the scanner returns, and the messages map 0 to cancel,
        // 1 to success and 2 to 4 to failures. The request code is only checked for a successful
        // result, in dispatchScanResult.
        switch (resultCode) {
            case 0:
                UiUtils.showToast(this, "扫描被取消");
                break;
            case 1:
                dispatchScanResult(requestCode, data);
                break;
            case 2:
                UiUtils.showToast(this, "摄像头不可用，或用户拒绝授权使用");
                break;
            case 3:
                UiUtils.showToast(this, "算法SDK初始化失败：可能是模型路径错误，SDK权限过期，包名绑定错误");
                break;
            case 4:
                UiUtils.showToast(this, "扫描失败，请重新扫描");
                break;
            default:{
                UiUtils.showToast(this, "未知结果");
            }
        }
    }

    private void dispatchScanResult(int requestCode, Intent data) {

        // Only the scan started with request code 100 is handled; other request codes are ignored.
        switch (requestCode) {
            case 100:
                handleScanCard(data);
                break;

            default:
                break;
        }
    }

    private void handleScanCard(Intent data) {
        // The scanner hands its results over through the LFIntentTransportData singleton rather
        // than the result Intent, so the data is read by key here.
        BankCard bankCard = (BankCard) getTransferredData("com.linkface.card.scanResult");
        byte[] rectifiedImage = (byte[]) getTransferredData("com.linkface.card.rectifiedImage");
//        先上传扫描结果图片、再请求查询银行卡，向云端请求结果：
        File scanFile = saveBytesToFile(rectifiedImage,
                new File(getCacheDir(), "Card").getAbsolutePath() + File.separator, "card.jpg");
        uploadCardImage(scanFile);
    }

    /**
     * 通过 key 从 {@link LFIntentTransportData} 中获取对应数据
     */
    private Object getTransferredData(String key) {
        Object obj = LFIntentTransportData.getInstance().getData(key);
        // Removing the key after reading means each scan result can be read only once, and a later
        // read without a new scan gets nothing.
        LFIntentTransportData.getInstance().removeData(key); // 删除全局变量中的key
        return obj;
    }

    /**
     * Requires the name, the chosen city and area, the bank, the branch and the card number to be
     * non-empty. It then turns the picker's names into ids and submits everything with the
     * uploaded image URL.
     */
    private void submitIdentity(){
        String bankName = bankText.getText().toString();
        String bankZone = bankNameEdit.getText().toString();
        String bankCard = cardCodeEdit.getText().toString();
        String name = nameEdit.getText().toString();
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(areaName)
                || TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankZone) || TextUtils.isEmpty(bankCard)){
            UiUtils.showToast(this, "请填写完整信息");
            return;
        }
        loadingDialog = new CommonDialog(this);

        // The ids come from a different asset than the picker names, so the two are linked only by
        // name matching.
        String JsonData = AssetUtils.readAssetFile(this, "area.json");//获取assets目录下的json文件数据
        Type type = new TypeToken<Info>(){}.getType();
        Info info = gson.fromJson(JsonData, type);

        String pid = "", cid = "", aid = "";
        // The first province whose name contains the picked name supplies pid; if none matches,
        // pid stays an empty string.
        for (Province province : info.getProvince()) {
            if (province.getName().contains(provinceName)) {
                pid = province.getPid();
                break;
            }
        }
        // The city is looked up in the chosen province and the area in that city, because an
        // area name can recur in other cities. If nothing matches, cid and aid stay empty strings
        // and are still sent.
        for (City city : info.getCity()) {
            if (city.getPid().equals(pid) && city.getName().contains(cityName)) {
                cid = city.getCid();
                break;
            }
        }
        for (Area area : info.getArea()) {
            if (area.getCid().equals(cid) && area.getName().contains(areaName)) {
                aid = area.getAid();
                break;
            }
        }

        // The dialog is null-checked here because these callbacks run after the request returns
        // and only dismiss it if it is still set.
        UserBaseTwoRequest request = new UserBaseTwoRequest(new ResultCallback() {
            @Override
            public void onFinish(boolean success) {

            }

            @Override
            public void onError(String msg) {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                UiUtils.showToast(IdentifyCardActivity.this, msg);
            }

            @Override
            public void onSuccess(Object data) {
                // The progress value "3" is written into the saved profile so that later reads of
                // the stored login data see this step as done.
                LoginData loginData = PrefsStore.getInstance(IdentifyCardActivity.this).getLoginData();
                if (loginData.getProfile() != null) {
                    loginData.getProfile().setProgress("3");
                    PrefsStore.getInstance(IdentifyCardActivity.this).saveLoginData(loginData);
                }

                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                // Passing true makes the dialog's button close this screen.
                showResultDialog("认证成功！", true);
            }
        });
        request.fetchUserBaseTwo(bankName, bankZone, bankCard, pid, cid, aid, imageUrl, name);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 matches the request made in startScanWithPermission; an empty result array counts
        // as a denial.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanActivity();
            } else {
                UiUtils.showToast(this, "Camera 权限被拒绝, 不能启动检测.");
            }
        }
    }

    /**
     * 将字节转换为文件
     */
    public static File saveBytesToFile(byte[] bytes, String saveFilePath, String name) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        if (bytes == null) {
            return null;
        }
        try {
            File dir = new File(saveFilePath);
            if (!dir.exists()) {// 判断文件目录是否存在
                dir.mkdirs();
            }
            file = new File(saveFilePath, name);
            if (!file.exists()) {
                // The file is created only when missing; FileOutputStream then truncates any
                // existing content, so an old image is fully replaced.
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered stream is closed first so its buffer is flushed to the file before the
            // underlying stream is closed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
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
        return file;
    }

}
