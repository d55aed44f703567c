/*
 * Fetches the company data once at launch and stores it on success, then opens a guide screen
 * chosen by whether login data is stored. Exactly one path calls openGuide: onSuccess after a
 * successful fetch, or onFinish with a false status after a failed one. A slow or failed request
 * therefore delays the launch screen but does not keep it open.
 */
package com.lorsarex.pay.activity;

import android.os.Bundle;

import com.lorsarex.pay.R;
import com.lorsarex.pay.api.CompanyInfoRequest;
import com.lorsarex.pay.bean.CompanyData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.UiUtils;

/**
 * 启动页: caches the company data, then opens the guide (login follows it) or, with stored
 * login data, the guide into the main screen.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        new CompanyInfoRequest(this, new ResultCallback<CompanyData>() {
            @Override
            public void onSuccess(CompanyData data) {
                PrefsStore.getInstance(getApplicationContext()).saveCompanyData(data);
                openGuide();
            }

            @Override
            public void onFinish(boolean status) {
                // On success this runs before onSuccess; a failed request still goes on.
                if (!status) {
                    openGuide();
                }
            }

            @Override
            public void onError(String msg) {
            }
        }).fetchCompanyInfo();
    }

    private void openGuide() {
        if (PrefsStore.getInstance(getApplicationContext()).getLoginData() == null) {
            UiUtils.startActivity(this, GuidePageActivity.class);
        } else {
            UiUtils.startActivity(this, NewYindaoActivity.class);
        }
        // Finishing removes the launch screen, so back from the guide does not return to it.
        finish();
    }
}
