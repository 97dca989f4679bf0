/*
 * Recommend-friends screen: title layout and title only, and loadData does nothing.
 */
package com.lorrotix.activity;

import android.os.Bundle;

import com.lorrotix.R;

/** 推荐好友 */
public class RecommendActivity extends BaseActivity {

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.title_layout);
		initTitle("推荐好友");
	}

	@Override
	public void loadData() {
	}
}
