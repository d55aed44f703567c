/*
 * Message centre with two tabs sharing one list and one adapter: tab 0 shows platform messages
 * read from PrefsStore, and tab 1 shows subject messages fetched by PushListRequest. currentType
 * selects the tab, and each load swaps the shared list into the adapter with setData, creating the
 * adapter on the first non-empty load. Edit mode, with its mark-read and delete bar, applies only
 * to tab 0, and a red dot on the platform tab reflects PrefsStore.isRead(). A broadcast receiver,
 * registered in initView and unregistered in onDestroy, reloads the platform list when a message
 * broadcast arrives.
 */
package com.lorsarex.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.MessageAdapter;
import com.lorsarex.pay.bean.PushMessage;
import com.lorsarex.pay.bean.PushMessageData;
import com.lorsarex.pay.api.PushListRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心活动
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private CommonDialog loadingDialog;
    private TextView titleView;
    private ImageView backImage;
    private ListView listView;
    private TextView messageTab;
    private TextView messageBottomTab;
    private TextView subjectTab;
    private TextView subjectBottomTab;
    private TextView deleteTv;
    private TextView readTv;
    /**
     * 0 is the platform tab and 1 the subject tab; the loads and the broadcast check this to
     * decide what to show.
     */
    private int currentType = 0;// 默认的tab
    private boolean editMode = false;// 这里先默认为false
    private MessageAdapter adapter;
    /**
     * The list currently shown; item clicks read from it, so each load keeps it non-null by
     * substituting an empty list when there is nothing.
     */
    private List<PushMessage> list;
    private RelativeLayout noNetworkLayout;
    private RelativeLayout noDataLayout;
    private LinearLayout messageLayout;
    private LinearLayout subjectLayout;
    private LinearLayout bottomLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_message_center);
        this.mContext = this;
        initView();
    }

    /**
     * 初始化必要数据
     */
    private void initView() {
        backImage = ((ImageView) findViewById(R.id.head_img_left));
        backImage.setVisibility(View.VISIBLE);
        backImage.setImageResource(R.drawable.previous);
        backImage.setOnClickListener(this);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network);
        // 当前无数据
        noDataLayout = (RelativeLayout) findViewById(R.id.rela_no_data);
        noDataLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setText(R.string.main_msg_center);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_ll);
        // The mark-read and delete bar stays hidden until edit mode is turned on from the header.
        bottomLayout.setVisibility(View.GONE);
        findViewById(R.id.head_right_tv).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.xiaoxilist);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only platform messages are marked read on open; the tab dot is then recomputed
                // from the store.
                if (currentType == 0) {
                    // 进入活动,消息已读,将消息已读的标记清除, 表示用户已经读过了消息
                    adapter.markRead(position);
                    updateUnreadDot();
                }
                Intent intent = new Intent(mContext, MessageCenterContentActivity.class);
                Bundle bundle = new Bundle();
                // The message is handed to the detail screen as a Serializable together with the
                // tab value, so that screen knows which kind it is showing.
                bundle.putSerializable("message", (Serializable) list.get(position));
                bundle.putInt("flag", currentType);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
        messageTab = (TextView) findViewById(R.id.message_tv);
        messageBottomTab = (TextView) findViewById(R.id.message_bottom_tv);
        subjectTab = (TextView) findViewById(R.id.subject_tv);
        subjectBottomTab = (TextView) findViewById(R.id.subject_bottom_tv);
        messageLayout = (LinearLayout) findViewById(R.id.message_ll);
        messageLayout.setOnClickListener(this);
        subjectLayout = (LinearLayout) findViewById(R.id.subject_ll);
        subjectLayout.setOnClickListener(this);
        readTv = (TextView) findViewById(R.id.read_tv);
        readTv.setOnClickListener(this);
        deleteTv = (TextView) findViewById(R.id.delete_tv);
        deleteTv.setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("shoulem_message");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(receiver, intentFilter);

        // 初始化消息数据
        loadMessages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty view retries the platform load.
            case R.id.rela_no_data:// 没有数据时点击
                loadMessages();
                break;
            case R.id.head_img_left:// 返回键
                finish();
                break;
            case R.id.message_ll:
            case R.id.message_tv:
                // Re-selecting the current tab does nothing; only an actual switch reloads and
                // moves the underline.
                if (currentType != 0) {
                    currentType = 0;
                    loadMessages();
                    messageBottomTab.setVisibility(View.VISIBLE);
                    subjectBottomTab.setVisibility(View.GONE);
                }
                break;
            case R.id.subject_ll:
            case R.id.subject_tv:
                // Leaving for tab 1 always ends edit mode and hides the bar, since the select
                // actions apply only to platform messages.
                bottomLayout.setVisibility(View.GONE);
                editMode = false;
                if (adapter != null) {
                    adapter.setSelectMode(editMode);
                }
                if (currentType != 1) {
                    currentType = 1;
                    loadSubjectMessages();
                    messageBottomTab.setVisibility(View.GONE);
                    subjectBottomTab.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.head_right_tv:
                // 编辑: select mode for platform messages, with mark-read and delete below.
                if (currentType == 0 && adapter != null) {
                    editMode = !editMode;
                    bottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    adapter.setSelectMode(editMode);
                }
                break;
            case R.id.read_tv:
                adapter.markSelectedRead();
                break;
            case R.id.delete_tv:
                adapter.delete();
                break;
            default:
                break;
        }
    }

    /**
     * 加载专题消息(从网络获取当前最新的信息列表)
     */
    private void loadSubjectMessages() {
        noDataLayout.setVisibility(View.GONE);
        // The first load creates the dialog; later loads reuse and show the same one, and onFinish
        // dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new CommonDialog(mContext);
        } else {
            loadingDialog.show();
        }
        new PushListRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                showSubjects((PushMessageData) result);
            }

            public void showSubjects(PushMessageData result) {
                // A response that arrives after the user has switched back to tab 0 is dropped, so
                // it cannot overwrite the platform list.
                if (currentType == 1) {
                    list = result.getList();
                    // A null list from the server shows the no-data view and an empty list.
                    if (list == null) {
                        list = new ArrayList<>();
                        noDataLayout.setVisibility(View.VISIBLE);
                        if (adapter != null) adapter.setData(list, currentType);
                    } else {
                        // The adapter is created by whichever tab first loads a non-empty list,
                        // and later loads reuse it with the new tab value.
                        if (adapter == null) {
                            adapter = new MessageAdapter(mContext, list, currentType, editMode, MessageCenterActivity.this);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(list, currentType);
                        }
                    }
                }
            }

            @Override
            public void onError(String errorText) {
                UiUtils.showToast(mContext, errorText);
                // Errors show a toast and the no-data view; the adapter keeps its previous data.
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(boolean result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }).loadPushList();

    }

    /**
     * 加载平台消息(从存储中获取)
     */
    private void loadMessages() {
        noDataLayout.setVisibility(View.GONE);
        if (loadingDialog == null) {
            loadingDialog = new CommonDialog(mContext);
        } else {
            loadingDialog.show();
        }
        // Platform messages come straight from the store, so the dialog is dismissed right after
        // the read without waiting on a callback.
        list = PrefsStore.getInstance(getApplicationContext()).getMessages();
        // The red dot is only added here, never removed. Removal happens in updateUnreadDot().
        if (!PrefsStore.getInstance(getApplicationContext()).isRead()) {
            Drawable drawable = getResources().getDrawable(R.drawable.point_sel_red);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without them the dot would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            messageTab.setCompoundDrawables(null, null, drawable, null);
        }
        loadingDialog.dismiss();
        if (list == null || list.size() == 0) {
            // 显示无数据
            noDataLayout.setVisibility(View.VISIBLE);
            // An empty list replaces null, so later item clicks and setData always get a list.
            list = new ArrayList<>();
            if (adapter != null) adapter.setData(list, currentType);
        } else {
            if (adapter == null) {
                adapter = new MessageAdapter(mContext, list, currentType, editMode, MessageCenterActivity.this);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(list, currentType);
            }
        }
    }

    /**
     * Unlike loadMessages, this both adds and removes the dot, recomputing it from the store after
     * a message is marked read.
     */
    public void updateUnreadDot() {
        boolean isRead = PrefsStore.getInstance(mContext).isRead();
        if (!isRead) {
            Drawable drawable = getResources().getDrawable(R.drawable.point_sel_red);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            messageTab.setCompoundDrawables(null, null, drawable, null);
        } else {
            messageTab.setCompoundDrawables(null, null, null, null);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts refresh only the platform tab, through the same load as the tab itself.
            if (currentType == 0) {
                //如果当前是在显示平台消息
                //重新加载消息列表
                loadMessages();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

}
