/*
 * Takes its title from the flagCode extra: value n picks TITLES[n-1], so 2 shows the second title,
 * and a missing extra counts as 1.
 */
package com.lorrotix.activity;

import android.os.Bundle;

import com.lorrotix.R;

/** 自营商品列表, flagCode 1 到 3 */
public class MyZYCommodyListActivity extends BaseActivity {

	private static final String[] TITLES = { "自营精选", "9块9", "今日爆款" };

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.title_layout);
		initTitle(TITLES[getIntent().getIntExtra("flagCode", 1) - 1]);
	}

	@Override
	public void loadData() {
	}
}
