package com.obnobex.mobilepatrol;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page named by the "url" extra (e.g. the link of a news item) in its own web view;
 * Close finishes it.
 */
public class WebViewActivity extends MPBaseActivity {
	WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		findViewById(R.id.web_view_close).setOnClickListener(new CloseClickListener(this));

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open in this web view rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new ProgressChromeClient(this));
		mWebView.setOnLongClickListener(new LongClickConsumer(this));
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onMPResume() {
	}
}
