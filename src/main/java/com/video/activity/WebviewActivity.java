/*
 * Shows a web page inside the app: the url extra is loaded into the WebView and the title extra
 * becomes the screen title.
 */
package com.video.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.wordvideo.R;

/**
 * 网页：标题取 extra "title"，显示 extra "url"。
 */
public class WebviewActivity extends MyFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webview = (WebView) findViewById(R.id.webview);
		// Without a WebViewClient, tapped links would open in an external browser. With the
		// default client they load in this WebView.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.webview_layout;
	}

	@Override
	protected String gettitle() {
		return getIntent().getStringExtra("title");
	}
}
