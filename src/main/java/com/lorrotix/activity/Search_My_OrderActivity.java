/*
 * Order screen: only the title layout and its title; loadData is empty.
 */
package com.lorrotix.activity;

import android.os.Bundle;

import com.lorrotix.R;

/** 我的订单 */
public class Search_My_OrderActivity extends BaseActivity {

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.title_layout);
		initTitle("我的订单");
	}

	@Override
	public void loadData() {
	}
}
