/*
 * Shows a web page in a WebView under the shared title bar. loadData here reads the url extra and
 * uses a fixed title, while subclasses call showPage with their own address and title.
 */
package com.lorrotix.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrotix.R;

/** 网页: 显示 url 的页面 */
public class WebActivity extends BaseActivity {

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.web_view);
	}

	@Override
	public void loadData() {
		showPage(getIntent().getStringExtra("url"), "详情");
	}

	protected void showPage(String url, String title) {
		initTitle(title);
		WebView webView = (WebView) getView(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient makes links load inside this WebView instead of opening
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
