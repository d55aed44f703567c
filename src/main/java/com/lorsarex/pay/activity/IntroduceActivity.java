/*
 * Displays one piece of server content, chosen by the content_id extra, as HTML text with its
 * title in the header bar.
 */
package com.lorsarex.pay.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.IntroduceData;
import com.lorsarex.pay.api.ContentRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.UiUtils;

public class IntroduceActivity extends BaseActivity {
    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);

        initView();
        loadContent();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.head_text_title);
        contentView = (TextView) findViewById(R.id.introduce_tv);
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadContent() {
        // No loading dialog is shown; on failure only a toast appears, and the title and body are
        // left unchanged.
        new ContentRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                showContent((IntroduceData) result);
            }

            public void showContent(IntroduceData result) {
                // The value is parsed with Html.fromHtml so its markup renders as styled text; the
                // title comes from the same response.
                contentView.setText(Html.fromHtml(result.getSvalue()));
                titleView.setText(result.getStitle());
            }

            @Override
            public void onError(String errorText) {
                UiUtils.showToast(IntroduceActivity.this, errorText);
            }

            @Override
            public void onFinish(boolean result) {

            }
        }).fetchContent(getIntent().getStringExtra("content_id"));
    }

}
