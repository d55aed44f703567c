/*
 * Runs a pay-type picker inside an existing layout. It shows a ListView of Pay_typeInfo entries
 * with one selected row and a confirm button that reports the chosen entry through
 * PayTypeListener. The constructor wires the list and builds the top dialog once. A boolean array
 * marks the selected row, and the adapter holds that same array. For entries with remark "7" (on
 * row click or on confirm) or remark "8" (on confirm only), a stored profile whose capped is "0"
 * opens the top dialog instead of reporting. From that dialog the user either opens a lazily built
 * share sheet or reports the choice with isUpdateBankCard true.
 */
package com.lorsarex.pay.view.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.Pay_typeInfo;
import com.lorsarex.pay.bean.User_profile;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.util.UrlUtil;
import com.lorsarex.pay.util.WeiboShare;
import com.lorsarex.pay.util.WeixinShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class PayTypeSelector {

    private Activity activity;
    private View mView;
    private ListView payTypeList;
    private ArrayList<Pay_typeInfo> payTypes;
    /**
     * Runs parallel to payTypes by position, and after each setSelector exactly one entry is true;
     * the adapter reads this same array, so changes appear after notifyDataSetChanged.
     */
    private boolean[] selected;
    private PayTypeAdapter adapter;
    private PayTypeListener listener;
    /**
     * Set to the first entry in initView, so confirm works even if no row was clicked.
     */
    private Pay_typeInfo selectedPayType;
    private TextView confirmView;
    private Dialog dialog;
    private Tencent qqSsoHandler;
    private User_profile profile;
    private String shareTitle;
    /**
     * Default text only; showShareDialog replaces it with the stored company share content on its
     * first run.
     */
    private String shareContent = "一起来免费开店赚钱！只要分享,就能赚钱！";
    private Dialog topDialog;
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * The parent must contain R.id.pay_type, and payTypes must be non-empty, because initView
     * selects index 0 unconditionally.
     */
    public PayTypeSelector(Activity activity, View parent, ArrayList<Pay_typeInfo> payTypes) {
        this.activity = activity;
        this.mView = parent.findViewById(R.id.pay_type);
        this.payTypes = payTypes;
        initView();
        initTopDialog(mView.getContext());
    }

    private void initView() {
        inAnimation = AnimationUtils.makeInAnimation(activity, true);
        outAnimation = AnimationUtils.makeOutAnimation(activity, true);

        payTypeList = (ListView) mView.findViewById(R.id.pay_type_lv);
        confirmView = (TextView) mView.findViewById(R.id.pay_type_confirm_tv);
        // The array size is fixed here, so payTypes must keep this length while the selector is in
        // use, since positions index this array.
        selected = new boolean[payTypes.size()];
        // Marks row 0 before the adapter first draws, so its tick shows on first layout, matching
        // selectedPayType below.
        setSelector(0);
        adapter = new PayTypeAdapter(activity, payTypes, selected);
        payTypeList.setAdapter(adapter);
        selectedPayType = payTypes.get(0);

        payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the chosen entry and the shared flags together, then redraws so only the
                // clicked row shows as selected.
                selectedPayType = payTypes.get(position);
                setSelector(position);
                adapter.notifyDataSetChanged();
                // Remark "7" shows the top dialog as soon as the row is picked; remark "8" is
                // checked only when confirm is pressed.
                if ("7".equals(selectedPayType.getRemark())) {
                    PrefsStore preStore = PrefsStore.getInstance(mView.getContext());
                    LoginData loginData = preStore.getLoginData();
                    // Login data is read from PrefsStore on each click rather than cached, so a
                    // stored profile change takes effect on the next click; a null profile skips
                    // the dialog.
                    if (loginData.getProfile() != null && "0".equals(loginData.getProfile().getCapped())) {
                        // The isShowing check keeps an already open dialog from being shown a
                        // second time.
                        if (topDialog != null && !topDialog.isShowing()) {

                            showTopDialog();
                        }
                    }
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPayType != null) {
                    // Any remark other than "7" and "8" reports straight away with
                    // isUpdateBankCard false; a null remark lands here too, because the literal is
                    // the receiver of equals.
                    if (!"7".equals(selectedPayType.getRemark()) && !"8".equals(selectedPayType.getRemark())) {
                        listener.onPayTypeChosen(selectedPayType, false);
                    } else {
                        PrefsStore preStore = PrefsStore.getInstance(mView.getContext());
                        LoginData loginData = preStore.getLoginData();
                        // For "7" or "8", only a present profile with capped "0" holds back the
                        // report. If the top dialog is already open in that case, the click does
                        // nothing; a null profile or another capped value reports normally.
                        if (loginData.getProfile() != null && "0".equals(loginData.getProfile().getCapped())) {
                            if (topDialog != null && !topDialog.isShowing()) {

                                showTopDialog();
                            }
                        } else {
                            listener.onPayTypeChosen(selectedPayType, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Resizes the dialog on each show, so it follows the current display width.
     */
    private void showTopDialog() {
        Display dis = activity.getWindowManager().getDefaultDisplay();
        Window dialogWindow = topDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The cast truncates, for example a 1081 px wide display gives 864.8, stored as 864; the
        // height keeps the window's existing value.
        lp.width = (int) (dis.getWidth() * 0.8); // 宽度
        topDialog.getWindow().setAttributes(lp);
        topDialog.show();
    }

    /**
     * Clears every flag and then sets one, keeping a single selection; select must be in
     * 0..length-1 or an ArrayIndexOutOfBoundsException is thrown.
     */
    private void setSelector(int select) {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
        selected[select] = true;
    }

    public void setListener(PayTypeListener listener) {
        this.listener = listener;
    }

    /**
     * isUpdateBankCard is false from the confirm button and true only from the top dialog's right
     * option.
     */
    public static interface PayTypeListener {
        public void onPayTypeChosen(Pay_typeInfo payType, boolean isUpdateBankCard);
    }

    /**
     * Built once in the constructor and reused afterwards with show and dismiss; the layout must
     * contain cancel_btn, check_left and check_right.
     */
    private void initTopDialog(Context context) {

        topDialog = new Dialog(context, R.style.MyDialgoStyle2);
        topDialog.setContentView(R.layout.dialog_38_pay_top);


        ImageView cancelBtn = (ImageView) topDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topDialog != null && topDialog.isShowing()) {
                    topDialog.dismiss();
                }
            }
        });

        TextView check_left = (TextView) topDialog.findViewById(R.id.check_left);
        TextView check_right = (TextView) topDialog.findViewById(R.id.check_right);
        check_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left option swaps the top dialog for the share sheet.
                showShareDialog();
                topDialog.dismiss();
            }
        });
        check_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports whichever row was last selected, flagged true; listener must already be
                // set.
                listener.onPayTypeChosen(selectedPayType, true);
                topDialog.dismiss();
            }
        });
    }

    /**
     * Holds the same list and flag array references as the outer class, so a selection made by
     * setSelector shows on the next getView.
     */
    class PayTypeAdapter extends BaseAdapter {
        private Context mContext;
        private List<Pay_typeInfo> payTypes;
        private boolean[] selected;

        public PayTypeAdapter(Context context, List<Pay_typeInfo> payTypes, boolean[] selected) {
            this.mContext = context;
            this.payTypes = payTypes;
            this.selected = selected;
        }

        @Override
        public int getCount() {
            return payTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return payTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, matching the position used in the item click handler.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // ViewHolder pattern: a row is inflated and its views looked up only when no recycled
            // view is given; a reused row takes its holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_channel_item, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.pay_channel_iv);
                holder.titleView = (TextView) convertView.findViewById(R.id.headline_style_title_tv);
                holder.contentView = (TextView) convertView.findViewById(R.id.headline_style_content_tv);
                holder.selectView = (ImageView) convertView.findViewById(R.id.select_style_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Pay_typeInfo payType = payTypes.get(position);
            //每个图标不一样， 需要动态下载
            String imgUrl = UrlUtil.toFullUrl(payType.getImg());
            Glide.with(mContext).load(imgUrl).into(holder.iconView);
            holder.titleView.setText(payType.getName());
            holder.contentView.setText(payType.getTitle());
            // The tick shows selection through its enabled state, so its look comes from the
            // drawable's enabled and disabled states.
            holder.selectView.setEnabled(selected[position]);
            return convertView;
        }

        class ViewHolder {
            private ImageView iconView;
            private TextView titleView;
            private TextView contentView;
            private ImageView selectView;
        }
    }

    /**
     * The QQ handler, profile, share texts and dialog are built only on the first call, while
     * dialog is null; later calls reuse them, so later changes to the stored data are not picked
     * up.
     */
    private void showShareDialog() {

        if (dialog == null) {
            qqSsoHandler = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());

            profile = PrefsStore.getInstance(activity).getLoginData().getProfile();

            shareTitle = PrefsStore.getInstance(activity).getCompanyData().getShare().getTitle();
            shareContent = PrefsStore.getInstance(activity).getCompanyData().getShare().getContent();

            dialog = new Dialog(activity, R.style.MyDialgoStyle);
            Window window = dialog.getWindow();

            View inflate = LayoutInflater.from(activity).inflate(R.layout.select_share_dialog, null);
            // All share rows and the cancel icon share one listener, which tells them apart by
            // view id.
            inflate.findViewById(R.id.qq_share_ll).setOnClickListener(shareClickListener);
            inflate.findViewById(R.id.phone_share_ll).setOnClickListener(shareClickListener);
            inflate.findViewById(R.id.weixin_share_ll).setOnClickListener(shareClickListener);
            inflate.findViewById(R.id.friend_share_ll).setOnClickListener(shareClickListener);
            inflate.findViewById(R.id.sina_space_share_ll).setOnClickListener(shareClickListener);
            ((LinearLayout) inflate.findViewById(R.id.save_qr_ll)).setVisibility(View.INVISIBLE);
            ((LinearLayout) inflate.findViewById(R.id.copy_line_ll)).setVisibility(View.INVISIBLE);

            inflate.findViewById(R.id.cancle_iv).setOnClickListener(shareClickListener);

            window.setContentView(inflate);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//设置dialog宽高
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    /**
     * Each branch uses the profile and texts captured by showShareDialog, so it works only after
     * that method has run.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.weixin_share_ll:
                    WeixinShare.getInstance().shareToWeixin(0, profile.getInvite_reg_url(), shareTitle, shareContent, "APP_IMG", activity);    // 分享到好友
                    dialog.dismiss();
                    break;
                case R.id.friend_share_ll:
                    WeixinShare.getInstance().shareToWeixin(1, profile.getInvite_reg_url(), shareTitle, shareContent, "APP_IMG", activity);    // 分享到朋友圈
                    dialog.dismiss();
                    break;

                case R.id.cancle_iv:
                    dialog.dismiss(); //取消分享dialog
                    break;
                // This branch dismisses before sharing; the others dismiss after their share call.
                case R.id.sina_space_share_ll:  //新浪分享
                    dialog.dismiss();
                    String invite_reg_url = profile.getInvite_reg_url();
                    String imgUrl = shareContent;
                    WeiboShare weiboShare = new WeiboShare(activity);
                    weiboShare.shareToWeibo(activity, null, shareTitle, imgUrl, invite_reg_url, 1);
                    break;
                case R.id.qq_share_ll:
                    // shareToQq also dismisses the dialog, and dismissing a dialog that is already
                    // closed has no effect.
                    shareToQq();
                    dialog.dismiss();
                    break;
                case R.id.phone_share_ll:  //短信分享
                    activity.startActivity(WeixinShare.getInstance().buildTextShareIntent(shareContent, profile.getInvite_reg_url()));
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Sends the invite URL, the launcher icon decoded to a bitmap, the title and the content
     * through the QQ share bundle. Its listener only logs the result and shows a toast, and
     * changes no state here.
     */
    private void shareToQq() {
        Logger.info("shareurl=" + profile.getInvite_reg_url());
        qqSsoHandler.shareToQQ(activity, WeixinShare.getInstance().buildQqShareBundle(profile.getInvite_reg_url(),
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher), shareTitle,
                shareContent, shareTitle), new IUiListener() {

            @Override
            public void onComplete(Object response) {
                Logger.info("分享成功");
                UiUtils.showToast(activity, "分享成功");

            }

            @Override
            public void onError(UiError error) {
                Logger.info("onError:code:" + error.errorCode + ", msg:"
                        + error.errorMessage + ", account_detail:" + error.errorDetail);
                UiUtils.showToast(activity, "分享失败");
            }

            @Override
            public void onCancel() {
                Logger.info("分享取消");
                UiUtils.showToast(activity, "分享取消");
            }
        });
        dialog.dismiss();
    }
}
