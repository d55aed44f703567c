/*
 * Shows the signed-in user's profile tab: the name, level and avatar from the login data in
 * PrefsStore, a settings icon, menu rows that each open another activity, and a logout entry.
 * Every onResume and every pull-to-refresh reloads the identity card and wallet sub-views, and the
 * card's callback redraws the name and avatar from the stored profile. Tapping the avatar opens a
 * photo dialog whose TakePhoto helper needs the fragment's lifecycle, permission and
 * activity-result calls forwarded to it. A taken photo is previewed at once and uploaded as a
 * file, and the returned URL is then sent as the new profile image, saved into the stored login
 * data and drawn.
 */
package com.lorsarex.pay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.AddBusicessPhoneActivity;
import com.lorsarex.pay.activity.ContactUsActivity;
import com.lorsarex.pay.activity.FeeRateInfoActivity;
import com.lorsarex.pay.activity.MessageCenterActivity;
import com.lorsarex.pay.activity.MoreServerActivity;
import com.lorsarex.pay.activity.MyBranchOfficeActivity;
import com.lorsarex.pay.activity.MyPayQRImageActivity;
import com.lorsarex.pay.activity.NewMainActivity;
import com.lorsarex.pay.api.FileUploadRequest;
import com.lorsarex.pay.api.ProfileImageRequest;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.PhotoData;
import com.lorsarex.pay.bean.ResultUrl;
import com.lorsarex.pay.bean.User_profile;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.util.UrlUtil;
import com.lorsarex.pay.view.income.IdentifyCard;
import com.lorsarex.pay.view.income.TakePhotoDialog;
import com.lorsarex.pay.view.income.WalletView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TResult;
import com.liji.circleimageview.CircleImageView;

import java.io.File;

/**
 * Introduction:我的信息
 */
public class MyInfoFragment extends Fragment implements View.OnClickListener, TakePhoto.TakeResultListener {
    private CircleImageView headImage;
    private TextView phoneText;
    private TextView titleText;
    private TextView levelNameText;
    private LinearLayout menuLayout;
    private TextView logoutText;
    /**
     * Set by uploadHeadImage and by showLogoutDialog; the upload path dismisses it from two
     * separate callbacks.
     */
    private CommonDialog progressDialog;
    /**
     * Created in onAttach, which runs before onActivityCreated, onSaveInstanceState,
     * onRequestPermissionsResult and onActivityResult, so each forwarding call finds it set.
     */
    private TakePhotoDialog takePhotoHelper;
    /**
     * Holds the full URL of the stored avatar at first; takeSuccess replaces it with the local
     * compressed file path before uploadHeadImage reads it as a file.
     */
    private String headPath;
    private Activity activity;
    private ImageView settingsImage;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Profile taken from the stored login data, read again on each refresh and edited in place
     * when the avatar changes.
     */
    private User_profile userProfile;
    private IdentifyCard functionView;
    private WalletView walletView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper restores any pending capture state from the bundle written in
        // onSaveInstanceState.
        takePhotoHelper.getTakePhotoHelper().onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        takePhotoHelper = new TakePhotoDialog(this, this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_info, null);
        initView(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the helper's pending capture state across recreation; onActivityCreated reads it
        // back.
        takePhotoHelper.getTakePhotoHelper().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the helper carry on with a capture after the permission prompt it raised is
        // answered.
        takePhotoHelper.getTakePhotoHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView(final View view) {
        //个人信息
        view.findViewById(R.id.head_img_left).setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.head_text_title);
        titleText.setText("我的信息");

        //设置
        view.findViewById(R.id.head_img_right).setVisibility(View.VISIBLE);
        settingsImage = (ImageView) view.findViewById(R.id.head_img_right);
        settingsImage.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.myset));
        settingsImage.setOnClickListener(this);

        // Both wrappers own a sub-layout of this page; refreshData drives them through loadStatus
        // and loadAccount.
        functionView = new IdentifyCard(activity, view.findViewById(R.id.my_info_function_layout));
        walletView = new WalletView(activity, view.findViewById(R.id.my_info_wallet_layout));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // A pull runs the same reload that onResume runs.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // The stored login data, its profile and the profile's level are all dereferenced without
        // checks, so each must be present when the view is built.
        PrefsStore store = PrefsStore.getInstance(activity);
        LoginData loginData = store.getLoginData();
        userProfile = loginData.getProfile();

        headImage = (CircleImageView) view.findViewById(R.id.my_info_head_iv);
        headImage.setOnClickListener(this);
        // Still a remote URL here; only takeSuccess turns it into a local path before any upload
        // starts.
        headPath = UrlUtil.toFullUrl(userProfile.getHeadpic());

        view.findViewById(R.id.my_info_content_ll).setVisibility(View.GONE);

        phoneText = (TextView) view.findViewById(R.id.my_info_phone_tv);
        // Despite the field name, this shows the profile's name.
        phoneText.setText(userProfile.getName());

        levelNameText = (TextView) view.findViewById(R.id.my_info_level_name_tv);
        levelNameText.setText(userProfile.getLevel().getName());

        logoutText = (TextView) view.findViewById(R.id.my_logout_tv);
        logoutText.setOnClickListener(this);

        // The placeholder drawable is shown until the remote avatar has loaded.
        Glide.with(this).load(UrlUtil.toFullUrl(userProfile.getHeadpic())).placeholder(R.drawable.share_photo).into(headImage);

        //我的收款二维码
        menuLayout = (LinearLayout) view.findViewById(R.id.my_cash_qrimg_ll);
        menuLayout.setOnClickListener(this);

        //费率信息
        menuLayout = (LinearLayout) view.findViewById(R.id.my_rate_ll);
        menuLayout.setOnClickListener(this);

        //分享
        menuLayout = (LinearLayout) view.findViewById(R.id.my_share_ll);
        menuLayout.setOnClickListener(this);

        //我的分公司  //下级会员
        menuLayout = (LinearLayout) view.findViewById(R.id.my_member_ll);
        menuLayout.setOnClickListener(this);

        //消息中心
        menuLayout = (LinearLayout) view.findViewById(R.id.my_message_center_ll);
        menuLayout.setOnClickListener(this);

        //联系我们
        menuLayout = (LinearLayout) view.findViewById(R.id.my_contact_us_ll);
        menuLayout.setOnClickListener(this);

    }

    /**
     * Starts two independent loads; both callbacks stop the spinner, so it stops when the first
     * one finishes. Only the card's callback re-reads the profile, redrawing the name and avatar
     * but not the level text.
     */
    private void refreshData() {
        functionView.loadStatus(new IdentifyCard.RefreshListener() {
            @Override
            public void onRefresh() {
                PrefsStore store = PrefsStore.getInstance(activity);
                LoginData loginData = store.getLoginData();
                userProfile = loginData.getProfile();
                phoneText.setText(userProfile.getName());
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                Glide.with(MyInfoFragment.this).load(UrlUtil.toFullUrl(userProfile.getHeadpic())).into(headImage);
            }
        });

        walletView.loadAccount(new WalletView.WalletListener() {
            @Override
            public void onAccountLoaded() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Sends the uploaded image URL as the new profile picture; on success the cached profile is
     * updated, written back into PrefsStore and the avatar is redrawn from the returned URL.
     */
    private void updateHeadPic(String s) {
        new ProfileImageRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                savePhotoData((PhotoData) data);
            }

            public void savePhotoData(PhotoData data) {
                // The whole LoginData is written back so later reads of the stored profile, such
                // as in refreshData, see the new avatar.
                userProfile.setHeadpic(data.getHeadpic());
                PrefsStore prefsStore = PrefsStore.getInstance(activity);
                LoginData loginData = prefsStore.getLoginData();
                loginData.setProfile(userProfile);
                prefsStore.saveLoginData(loginData);
                Glide.with(MyInfoFragment.this).load(UrlUtil.toFullUrl(data.getHeadpic())).into(headImage);
            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish(boolean success) {
                // This closes the upload progress dialog opened in uploadHeadImage, whose own
                // onFinish leaves it open after a successful upload. progressDialog is shared with
                // the logout dialog, so only the latest one is kept.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (success) {
                    // The toast appears only after this second request succeeds, not after the
                    // file upload alone.
                    UiUtils.showToast(activity, "更换头像成功");
                }
            }
        }).updateProfileImage(s);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.my_logout_tv: // 退出登录
                showLogoutDialog();
                break;
            case R.id.head_img_right:
                UiUtils.startActivity(activity,MoreServerActivity.class);
                break;
            case R.id.my_info_head_iv:
                // The result comes back through takeSuccess, takeFail or takeCancel.
                takePhotoHelper.showDialog();
                break;
            case R.id.my_cash_qrimg_ll:  //我的收款二维码
                UiUtils.startActivity(activity, MyPayQRImageActivity.class);
                break;
            case R.id.my_rate_ll: //费率信息
                UiUtils.startActivity(activity, FeeRateInfoActivity.class);
                break;
            case R.id.my_share_ll: //分享
                UiUtils.startActivity(activity, AddBusicessPhoneActivity.class);
                break;
            case R.id.my_member_ll: //下级会员
                UiUtils.startActivity(activity, MyBranchOfficeActivity.class);
                break;
            case R.id.my_message_center_ll:   //消息中心
                UiUtils.startActivity(activity, MessageCenterActivity.class);
                break;
            case R.id.my_contact_us_ll: //联系我们
                UiUtils.startActivity(activity, ContactUsActivity.class);
                break;
        }
    }

    private void showLogoutDialog() {
        // Cancel only closes the dialog. Confirm clears the stored login, finishes the host
        // activity and clears NewMainActivity.currentActivity.
        progressDialog = new CommonDialog(activity, "退出当前账号", 2, new CommonDialog.DialogCallback() {
            @Override
            public void cancel() {

            }

            @Override
            public void confirm() {
                PrefsStore.getInstance(activity).clearLoginData();
                activity.finish();
                NewMainActivity.currentActivity = null;          //退出APP
            }
        });
        // The body text is added after the dialog is built, as a separate TextView.
        TextView contentTxt = new TextView(activity);
        contentTxt.setText("确定退出吗？");
        progressDialog.addTextView(contentTxt);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All activity results go straight to the photo helper, without calling super.
        takePhotoHelper.getTakePhotoHelper().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a progress dialog, uploads the file at headPath under the field name "image", and on
     * success passes the returned URL to updateHeadPic. On failure this request's onFinish closes
     * the dialog; on success it stays open until updateHeadPic's onFinish.
     */
    private void uploadHeadImage() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
        TextView tv = (TextView) view.findViewById(R.id.hint_content_tv);
        tv.setText("正在上传头像...");
        progressDialog = new CommonDialog(activity, view);
        // headPath must already be the local compressed path set by takeSuccess.
        File file = new File(headPath);
        new FileUploadRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleUploadResult((ResultUrl) data);
            }

            public void handleUploadResult(ResultUrl data) {
                String url = data.getUrl();
                updateHeadPic(url);
            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    progressDialog.dismiss();
                }
            }
        }).uploadFile("image", file);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs the first time the tab is shown, so data is loaded without a pull.
        refreshData();
    }

    @Override
    public void takeSuccess(TResult result) {
        Logger.error("photoPath:" + result.getImage().getCompressPath());
        headPath = result.getImage().getCompressPath();
        // The local preview is drawn before the upload; if the upload fails the preview stays,
        // while the stored profile keeps the old avatar.
        Glide.with(this).load(headPath).into(headImage);
        uploadHeadImage();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        UiUtils.showToast(activity, msg);
    }

    @Override
    public void takeCancel() {
    }
}
