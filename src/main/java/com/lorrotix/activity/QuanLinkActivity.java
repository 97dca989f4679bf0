/*
 * Reuses WebActivity's page display with its own layout: it loads the goodsid extra as the address
 * and uses the title extra, or the title string resource when that extra is null or empty.
 */
package com.lorrotix.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorrotix.R;

/** 领券或商品网页: goodsid 为地址, title 可选 */
public class QuanLinkActivity extends WebActivity {

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.quanlink);
	}

	@Override
	public void loadData() {
		String title = getIntent().getStringExtra("title");
		showPage(getIntent().getStringExtra("goodsid"),
				TextUtils.isEmpty(title) ? getString(R.string.title) : title);
	}
}
