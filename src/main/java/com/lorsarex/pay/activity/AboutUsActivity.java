/*
 * Shows a static menu screen: the header back button closes it and four rows each open another
 * screen. The activity is its own click listener, so onClick dispatches purely on view id. The two
 * agreement rows both open IntroduceActivity and differ only in the content_id string they put
 * into the extras Bundle.
 */
package com.lorsarex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.util.UiUtils;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
    }

    /**
     * Must run after setContentView, because every findViewById here looks inside
     * R.layout.activity_about_us.
     */
    private void initViews() {
        findViewById(R.id.head_img_left).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setText(R.string.about_us);
        findViewById(R.id.feedback_rl).setOnClickListener(this);
        findViewById(R.id.about_gyzx_rl).setOnClickListener(this);
        findViewById(R.id.register_agreement_rl).setOnClickListener(this);
        findViewById(R.id.lock_up_agreement_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two agreement branches fill this Bundle; the other rows start their screen with
        // no extras.
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.feedback_rl:
                UiUtils.startActivity(this, FeedbackActivity.class);
                break;
            case R.id.about_gyzx_rl:
                UiUtils.startActivity(this, ContactUsActivity.class);
                break;
            case R.id.register_agreement_rl:
                bundle = new Bundle();
                bundle.putString("content_id", "2");
                UiUtils.startActivityWithExtras(this, IntroduceActivity.class, bundle);
                break;
            case R.id.lock_up_agreement_rl:
                bundle = new Bundle();
                bundle.putString("content_id", "1");
                UiUtils.startActivityWithExtras(this, IntroduceActivity.class, bundle);
                break;
            default:
                break;
        }
    }
}
