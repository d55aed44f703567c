/*
 * Shows the signed-in user's saved bank cards in a swipe list, lets a card be deleted from its
 * swipe menu, and returns a tapped card to the caller. onCreate installs an empty adapter and
 * starts loadBankList, which fills the adapter when the request succeeds. A delete goes through
 * deleteBank, whose onFinish reloads the whole list from the server, so rows are never removed
 * locally. Both requests read the profile id from the login data held in PrefsStore, so a stored
 * login must exist before this screen opens.
 */
package com.lorsarex.pay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.BankHistoryAdapter;
import com.lorsarex.pay.bean.HistoryBank;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.api.BankCardDeleteRequest;
import com.lorsarex.pay.api.BankCardRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;

import java.util.ArrayList;

public class HistoryBankActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private SwipeMenuListView swipeListView;
    private BankHistoryAdapter adapter;
    private CommonDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_bank);

        findViewById(R.id.head_img_left).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setText("我的银行卡");

        swipeListView = (SwipeMenuListView) findViewById(R.id.listView);
        // The list starts empty; loadBankList later replaces its contents through setBanks.
        adapter = new BankHistoryAdapter(new ArrayList<HistoryBank.Bank>());
        swipeListView.setAdapter(adapter);

        swipeListView.setSwipeDirection(1);

        // Must exist before loadBankList runs, because both of its callbacks dismiss it.
        loadingDialog = new CommonDialog(this);
        loadBankList();

        setupListListeners();
    }

    private void setupListListeners() {
        // The creator adds a single item to each row's menu, so menu index 0 is always the delete
        // action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xCC, 0x33, 0x33)));
                // set item width
                deleteItem.setWidth(200);
                // set item title
                deleteItem.setTitle("Delete");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        swipeListView.setMenuCreator(creator);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        loadingDialog = new CommonDialog(HistoryBankActivity.this);
                        // Asks the server to delete the card at this row by its id; the list
                        // itself is refreshed only after the request finishes.
                        deleteBank(adapter.getBank(position).getId());
                        break;
                }

                return false;
            }
        });

        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain tap hands the chosen card back in the bank extra with RESULT_OK and
                // closes, so this screen acts as a picker for the activity that started it.
                HistoryBank.Bank bank = adapter.getBank(position);
                Intent data = new Intent();
                data.putExtra("bank", bank);
                setResult(RESULT_OK, data);
                HistoryBankActivity.this.finish();
            }
        });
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

    /**
     * 获得银行卡记录列表
     */
    private void loadBankList() {
        // The user id comes from the stored profile; on success the response list replaces the
        // adapter contents, and the loading dialog is dismissed on both success and error.
        LoginData loginData = PrefsStore.getInstance(this).getLoginData();
        new BankCardRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleBanks((HistoryBank) result);
            }

            public void handleBanks(HistoryBank result) {
                adapter.setBanks(result.getList());
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String errorText) {
                Toast.makeText(HistoryBankActivity.this, errorText, Toast.LENGTH_LONG).show();
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish(boolean result) {
            }
        }).loadBankCard(loginData.getProfile().getId());

    }

    /**
     * 删除银行卡
     */
    private void deleteBank(String bid) {
        LoginData loginData = PrefsStore.getInstance(this).getLoginData();
        // Success only toasts the server's message; onFinish dismisses the dialog and calls
        // loadBankList, so the rows shown afterwards are whatever the server now returns.
        new BankCardDeleteRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                showMessage((String) result);
            }

            public void showMessage(String result) {
                Toast.makeText(HistoryBankActivity.this, result, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String errorText) {
                Toast.makeText(HistoryBankActivity.this, errorText, Toast.LENGTH_LONG).show();
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish(boolean result) {
                loadingDialog.dismiss();
                loadBankList();
            }
        }).deleteBankCard(bid, loginData.getProfile().getId());

    }

}
