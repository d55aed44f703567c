/*
 * Shows a titled web page from the intent, either an HTML string under "data" or a URL under
 * "url". initWebView sets up the header, settings and client, then loads the content.
 * MyWebViewClient keeps link navigation inside this view, and onKeyDown makes back step through
 * page history before closing the screen.
 */
package com.lorsarex.pay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.util.ProgressWebView;

public class MyWebViewActivity extends BaseActivity implements View.OnClickListener{
	private ProgressWebView webView;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywebview);
		initWebView();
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
  
  
	Intent intent;
	
	private void initWebView() {
		findViewById(R.id.head_img_left).setOnClickListener(this);
		titleText=(TextView) findViewById(R.id.head_text_title);
		// Expects the intent to carry extras and shows its "title" value in the header.
		String title=getIntent().getExtras().getString("title");
		titleText.setText(title);
		webView = (ProgressWebView) findViewById(R.id.mywebview);
         WebSettings  webSettings=webView.getSettings();
         webSettings.setJavaScriptEnabled(true);
         webSettings.setSavePassword(false);
         webSettings.setSupportZoom(true);
         webSettings.setBuiltInZoomControls(true);  
         webSettings.setDomStorageEnabled(true); 
         //设置WebView  加载无缓存数据
         webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
         // Requests focus on each touch, and returning false lets the WebView still handle the
         // event itself.
         webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				webView.requestFocus();
				return false;
			}
		});
         // setMixedContentMode exists only from Lollipop on, hence the version check.
         if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){      
        	 webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //兼容https和http
          }   
		webView.setWebViewClient(new MyWebViewClient());
			intent = getIntent();
			if (!intent.equals(null)) {
				// With both keys present the HTML string is loaded and "url" is ignored.
				Bundle bundle = intent.getExtras();
				// 如果数据不为空的话，就显示数据
				if (bundle != null && bundle.containsKey("data")) {
					String data = bundle.getString("data");
					webView.setVisibility(View.VISIBLE);
					webView.clearView();
					// Loaded as it stands: loadData would take a "#" in the page for a URL fragment.
					webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

				} else if (bundle != null && bundle.containsKey("url")) {
					String url = bundle.getString("url");
					webView.setVisibility(View.VISIBLE);
					webView.clearView();
					webView.loadUrl(url);
				}
			}
	}


	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every non-null link is loaded in this same view and true is returned either way, so
			// the WebView does not handle the link itself.
			if (url != null) {
				Log.e("v", url);
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}


		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// 证书校验失败时取消加载
			super.onReceivedSslError(view, handler, error);
		}
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉手机里的返回按钮

		// Back walks the page history first, and only when no history is left does the key fall
		// through and close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
