/*
 * Shows a tap-through guide. Each tap on the guide layout raises pageIndex and sets the next image
 * from guideImages as the background. Once the index passes the last image, or 7, the activity
 * opens NewMainActivity and finishes.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorsarex.pay.R;

public class NewYindaoActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private int[] guideImages = {R.drawable.hyy_bg};
    private int pageIndex = 0;
    private LinearLayout guideLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_myyindao);
        mContext = this;
        guideLayout = (LinearLayout) findViewById(R.id.yindao_ll);
        guideLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        pageIndex += 1;
        // With one image in guideImages, the first tap makes pageIndex 1, which is not below the
        // length of 1, so that tap goes straight to the main screen.
        if (pageIndex <= 7 && pageIndex < guideImages.length) {
            guideLayout.setBackgroundResource(guideImages[pageIndex]);
        } else {
            startActivity(new Intent(mContext, NewMainActivity.class));
            finish();
        }
    }
}
