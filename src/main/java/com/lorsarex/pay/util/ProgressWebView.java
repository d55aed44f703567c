/*
 * A WebView that draws an 8-pixel horizontal progress bar across its top while a page loads. The
 * bar is a child view placed at absolute coordinates. The chrome client installed in the
 * constructor shows and updates the bar until progress reaches 100, then hides it.
 */
package com.lorsarex.pay.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView带进度条
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView lays out children as an AbsoluteLayout, so these params place the bar full width
        // and 8 px high at x 0, y 0.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        addView(progressBar);
        // Installing another chrome client from outside would stop the bar from updating.
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Child coordinates are in content space, so moving the bar to the scroll offset keeps it
        // pinned to the visible top.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.x = x;
        layoutParams.y = y;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(x, y, oldX, oldY);
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
