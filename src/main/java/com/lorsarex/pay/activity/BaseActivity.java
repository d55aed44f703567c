/*
 * Every screen that extends this class registers with the process-wide ActivityStack for its whole
 * lifetime, and dismissLoading relies on that stack to close a finished flow in one step.
 */
package com.lorsarex.pay.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorsarex.pay.util.ActivityStack;

/**
 * Base of the app's screens. Every screen is kept on ActivityStack from onCreate to onDestroy, so
 * the exit dialog and popUntilMain reach all open screens.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the screen here keeps the stack from holding one that is already gone, which
        // popUntilMain or the exit dialog would otherwise try to close again.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * Leaves the finished flow: closes every screen above the main screen. Without a main screen
     * on the stack (e.g. password reset reached from login) only this screen closes.
     */
    public void dismissLoading() {
        if (!ActivityStack.getInstance().popUntilMain()) {
            finish();
        }
    }
}
