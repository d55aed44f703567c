/*
 * Shows the detail screen for one push message. The message comes from the launching intent,
 * either looked up in local storage by an id or passed in as a serialized object. When the "flag"
 * extra is 0, the message's content is taken as an id and the title and body are fetched from the
 * server. Otherwise the stored title, content and time are shown as they are. loadContent wires
 * the header and views and picks the path, and requestDetail and showMessage complete the server
 * path.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.MessageData;
import com.lorsarex.pay.bean.PushMessage;
import com.lorsarex.pay.api.PushMessageRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.DateUtils;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.UiUtils;

public class MessageCenterContentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null when the intent has no extras or no stored message matches. Every display step is
     * then skipped and the three text views stay empty.
     */
    private PushMessage pushMessage = null;
    private Context mContext;
    private TextView contentTitleText, contentText, timeText;
    private TextView titleView;
    private ImageView backButton;
    private int displayType;
    private CommonDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center_content);
        mContext = this;
        loadContent();

    }

    private void loadContent() {
        Bundle bundle = getIntent().getExtras();
        // A missing flag counts as 0, which selects the server fetch below.
        displayType = bundle != null ? bundle.getInt("flag", 0) : 0;
        if (bundle != null) {
            String channel = bundle.getString("from", null);
            // A "from" extra means the message is looked up in PrefsStore by its "no_id" extra,
            // with -1 used when that id is absent.
            if (channel != null) {
                int no_id = bundle.getInt("no_id", -1);
                pushMessage = PrefsStore.getInstance(mContext).getMessageByNoId(no_id);
                Logger.info("pushMessage:" + pushMessage + ",no_id:" + no_id);
            } else {
                pushMessage = (PushMessage) bundle.getSerializable("message");
            }
        }

        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.previous);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setText("消息详情");
        contentText = (TextView) findViewById(R.id.content_tv);
        contentTitleText = (TextView) findViewById(R.id.content_title);
        timeText = (TextView) findViewById(R.id.time_tv);

        if (pushMessage != null) {
            // On this path getContent holds the id handed to requestDetail, not text to display.
            if (displayType == 0) {

                Logger.info("***type:" + pushMessage.getType() + ",content:" + pushMessage.getContent() + "title:" + pushMessage.getTitle());
                requestDetail(pushMessage.getContent());
            } else {

                contentText.setText(pushMessage.getContent());
                contentTitleText.setText(pushMessage.getTitle());
                timeText.setText(DateUtils.formatTimestamp(pushMessage.getAddtime()));
            }
        }

    }

    private void requestDetail(String id) {
        loadingDialog = new CommonDialog(this);
        PushMessageRequest requestObj = new PushMessageRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                showMessage((MessageData) object);
            }

            @Override
            public void onError(String error) {
                UiUtils.showToast(mContext, error);
            }

            @Override
            public void onFinish(boolean success) {
                // onFinish receives a success flag, and this call runs whatever its value, so the
                // dialog is dismissed however the request ends.
                loadingDialog.dismiss();
            }
        });
        requestObj.pullPushMessages(id);
    }

    private void showMessage(MessageData message) {
        // The time still comes from the local message; only the title and body come from the
        // server response.
        timeText.setText(DateUtils.formatTimestamp(pushMessage.getAddtime()));
        contentText.setText(message.getContent());
        contentTitleText.setText(message.getTitle());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;

            default:
                break;
        }
    }
}
