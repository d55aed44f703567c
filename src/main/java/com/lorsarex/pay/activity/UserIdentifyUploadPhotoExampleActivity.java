/*
 * Shows sample photos for identity verification and, when started with extras, relays to the
 * upload screen. The next button starts the upload screen with the same extras. An OK result from
 * that screen is passed back unchanged and this screen then finishes. The back arrow only
 * finishes.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.pay.R;

/**
 * 实名认证-照片示例. Opened with the photo extras it leads on to the upload screen and hands its
 * result back; opened without extras it only shows the samples.
 */
public class UserIdentifyUploadPhotoExampleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties onActivityResult to the upload screen started from the next button.
     */
    private static final int UPLOAD_PHOTO = 1;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo_example);
        mContext = this;
        findViewById(R.id.head_img_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_text_title)).setText("照片示例");
        View nextView = findViewById(R.id.upload_photo_example_next_tv);
        // With no extras there is nothing to pass on to the upload screen, so the next button is
        // removed from the layout instead of being wired up.
        if (getIntent().getExtras() == null) {
            nextView.setVisibility(View.GONE);
        } else {
            nextView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.upload_photo_example_next_tv:
                Intent intent = new Intent(mContext, UserIdentifyUploadPhotoActivity.class);
                intent.putExtras(getIntent().getExtras());
                startActivityForResult(intent, UPLOAD_PHOTO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload screen's result (the three photo paths) goes back to the caller as it is.
        if (requestCode == UPLOAD_PHOTO && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            // Only an OK result closes this screen; a cancelled upload returns here, so the
            // samples stay visible and the user can try again.
            finish();
        }
    }
}
