/*
 * Shows the three verification steps (face, identity, card) and whether each is done, based on the
 * progress string in the saved login profile. onResume reloads the profile each time the screen
 * returns, marks the finished steps, and rebinds the check button to the next step; with no
 * profile the screen closes. Progress "0" opens a confirmation dialog that leads to
 * IdentifyFaceActivity, "1" opens IdentifyIdentityActivity, "2" opens IdentifyCardActivity, and
 * "3" marks all three steps done.
 */
package com.lorsarex.pay.activity.identify;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.BaseActivity;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.storage.PrefsStore;

/**
 * 实名认证首页
 */
public class IdentifyHomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Confirmation dialog used only at progress "0", before the face step is opened.
     */
    private Dialog dialog;
    private Button checkButton;
    private TextView faceStatusText, identifyStatusText, cardStatusText;
    private ImageView faceStatusIcon, identifyStatusIcon, cardStatusIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_home);
        initDialog();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the profile in onResume rather than onCreate lets a step finished in another
        // activity show up on return; for example, the progress "1" saved by IdentifyFaceActivity
        // marks the face step here.
        LoginData data = PrefsStore.getInstance(this).getLoginData();
        if (data.getProfile() != null) {
            setStatus(data.getProfile().getProgress());
        } else {

            finish();
        }
    }

    /**
     * Marks add up: each value also marks every earlier step, so "2" marks face and identity but
     * not card. The button listener is replaced on each call, so only the current step's action
     * runs. A value outside "0" to "3" leaves the marks and the listener as they were.
     */
    private void setStatus(String progress) {
        switch (progress) {
            case "0":
                checkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                    }
                });
                break;
            case "1":
                markFaceComplete();
                checkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request codes 1 to 3 go with these launches, but this screen
                        // refreshes through onResume when a step returns, not through a result
                        // callback.
                        startActivityForResult(new Intent(IdentifyHomeActivity.this,
                                IdentifyIdentityActivity.class), 2);
                    }
                });
                break;
            case "2":
                markFaceComplete();
                markIdentifyComplete();
                checkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(IdentifyHomeActivity.this, IdentifyCardActivity.class), 3);
                    }
                });
                break;
            case "3":
                markFaceComplete();
                markIdentifyComplete();
                markCardComplete();
                checkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                });
                // At "3" only the button text shows completion; the three step marks were already
                // set just above.
                checkButton.setText("已完成认证");
                break;
        }
    }

    private void markFaceComplete() {
        faceStatusIcon.setImageResource(R.drawable.check_complete);
        faceStatusText.setText("已完成");
        // identify_base_color marks a finished step; the three mark methods differ only in which
        // icon and text views they change.
        faceStatusText.setTextColor(getResources().getColor(R.color.identify_base_color));
    }

    private void markIdentifyComplete() {
        identifyStatusIcon.setImageResource(R.drawable.check_complete);
        identifyStatusText.setText("已完成");
        identifyStatusText.setTextColor(getResources().getColor(R.color.identify_base_color));
    }

    private void markCardComplete() {
        cardStatusIcon.setImageResource(R.drawable.check_complete);
        cardStatusText.setText("已完成");
        cardStatusText.setTextColor(getResources().getColor(R.color.identify_base_color));
    }


    /**
     * setStatus in onResume uses these view fields, and onCreate calls init before the first
     * onResume, so they are set by then.
     */
    private void init() {
        TextView title = findViewById(R.id.head_text_title);
        title.setText("实名认证");
        findViewById(R.id.head_img_left).setOnClickListener(this);

        checkButton = findViewById(R.id.check_btn);
        faceStatusIcon = findViewById(R.id.check_face);
        identifyStatusIcon = findViewById(R.id.check_identify);
        cardStatusIcon = findViewById(R.id.check_card);

        faceStatusText = findViewById(R.id.check_status_face);
        identifyStatusText = findViewById(R.id.check_status_identify);
        cardStatusText = findViewById(R.id.check_status_card);
    }

    private void initDialog() {
        dialog = new Dialog(IdentifyHomeActivity.this, R.style.MyDialgoStyle2);
        dialog.setContentView(R.layout.dialog_identify);
        TextView btnConfirm = dialog.findViewById(R.id.check_btn);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The face step is started before the dialog is dismissed; the dialog itself is
                // built once in initDialog and reused.
                startActivityForResult(new Intent(IdentifyHomeActivity.this, IdentifyFaceActivity.class), 1);
                dialog.dismiss();
            }
        });
        ImageView cancel = dialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog 关闭
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void showDialog() {
        Display display = getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The dialog is sized to 80% of the display width, the same way as the dialogs in
        // IdentifyFaceActivity.
        attributes.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the header back arrow uses this listener; the check button gets its listeners from
        // setStatus instead.
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
        }

    }
}
