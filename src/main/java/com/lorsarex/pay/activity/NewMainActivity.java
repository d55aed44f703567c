/*
 * Hosts a bottom bar of five tab areas and swaps fragments inside the main_fl container as tabs
 * are tapped. onCreate sets the layout, stores the instance in a static field, wires the tabs,
 * shows the collection fragment first and then asks the update checker for an update. switchTab
 * clears the selection on all five tabs and selects the tapped one. For the cashier, finance and
 * me tabs it builds the fragment on first use and passes it to switchFragment, which hides the
 * current fragment and then adds or shows the target. A receiver is registered in initView and
 * unregistered in onDestroy, and it forwards "shoulem_message" broadcasts to the collection
 * fragment.
 */
package com.lorsarex.pay.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorsarex.pay.R;
import com.lorsarex.pay.fragment.CollectionFragment;
import com.lorsarex.pay.fragment.FinancialFragment;
import com.lorsarex.pay.fragment.MyInfoFragment;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.util.UpdateChecker;

public class NewMainActivity extends BaseActivity implements View.OnClickListener {
    private FragmentManager mFragmentManager; // 用来管理Fragement
    private LinearLayout tabView;
    private CollectionFragment collectionFragment;
    private MyInfoFragment myInfoFragment;
    private FinancialFragment financialFragment;
    private Fragment currentFragment;
    /**
     * Set in onCreate and not reset anywhere in this class, so it keeps pointing at this instance
     * after onDestroy.
     */
    public static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_my);
        currentActivity = this;
        initView();
        UpdateChecker.getInstance().checkUpdate(this, false);
    }

    private void initView() {
        // tabView is reused for each tab only to attach the listener, so after initView it refers
        // to the "me" tab.
        tabView = (LinearLayout) findViewById(R.id.cashier);
        tabView.setOnClickListener(this);
        tabView = (LinearLayout) findViewById(R.id.shop);
        tabView.setOnClickListener(this);
        tabView = (LinearLayout) findViewById(R.id.finance);
        tabView.setOnClickListener(this);
        tabView = (LinearLayout) findViewById(R.id.home_page);
        tabView.setOnClickListener(this);
        tabView = (LinearLayout) findViewById(R.id.me);
        tabView.setOnClickListener(this);

        // Cashier starts selected to match the collection fragment added below as the first
        // visible page.
        findViewById(R.id.cashier).setSelected(true);

        collectionFragment = new CollectionFragment();
        // currentFragment must point at the first fragment, because it is added directly rather
        // than through switchFragment and a later switch has to hide it.
        currentFragment = collectionFragment;
        mFragmentManager = getSupportFragmentManager();

        if (mFragmentManager.getFragments() != null) {
            mFragmentManager.getFragments().clear();
        }

        mFragmentManager.beginTransaction().add(R.id.main_fl, collectionFragment).commit();

        // 注册广播接收者
        IntentFilter layoutBroadcastFilter = new IntentFilter();
        layoutBroadcastFilter.addAction("shoulem_message");
        registerReceiver(messageReceiver, layoutBroadcastFilter);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        switchTab(id);
    }

    /**
     * 切换tab
     */
    private void switchTab(int id) {
        findViewById(R.id.cashier).setSelected(false);
        findViewById(R.id.shop).setSelected(false);
        findViewById(R.id.finance).setSelected(false);
        findViewById(R.id.home_page).setSelected(false);
        findViewById(R.id.me).setSelected(false);
        // Shop and home_page get highlighted here but fall to the default branch below, so the
        // shown fragment stays the same.
        findViewById(id).setSelected(true);

        switch (id) {
            case R.id.cashier:
                // Fragments are kept in fields once built, so a tab's fragment keeps its state
                // between switches; it is hidden rather than removed.
                if (collectionFragment == null) {
                    collectionFragment = new CollectionFragment();

                }
                switchFragment(collectionFragment);
                break;
            case R.id.finance:
                if (financialFragment == null) {
                    financialFragment = new FinancialFragment();
                }
                switchFragment(financialFragment);
                break;
            case R.id.me:
                if (myInfoFragment == null) {
                    myInfoFragment = new MyInfoFragment();
                }
                switchFragment(myInfoFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Fragment切换
     */
    private void switchFragment(Fragment to) {

        // 避免重复切换到当前Fragment
        if (currentFragment != to && !currentFragment.equals(null)) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // isAdded picks add on the first visit and show on later ones. For example, the first
            // tap on finance adds FinancialFragment, and tapping it again after cashier only shows
            // it.
            if (!to.isAdded()) {
                transaction.hide(currentFragment).add(R.id.main_fl, to).commit();
            } else {
                transaction.hide(currentFragment).show(to).commit();
            }
            currentFragment = to;
        }
    }


    /**
     * 监听back
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog instead of closing the activity, and returning true consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UiUtils.showExitDialog(this);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    // 实例一个继承BroadcastReceiver的类来接收广播

    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 刷新布局
            // 收到广播，更新UI
            if (null != collectionFragment) {
                // Only the collection fragment reacts. It is created in initView before the
                // receiver is registered.
                collectionFragment.refreshMessagePoint();
                collectionFragment.showNewMessageDialog();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // 注销广播接收
        unregisterReceiver(messageReceiver);
        // Pairs with the registerReceiver call in initView, so each onCreate has exactly one
        // matching unregister.
        super.onDestroy();
    }
}
