/*
 * Call record screen: it shows only the shared title layout with its title, and loadData does
 * nothing.
 */
package com.lorrotix.activity;

import android.os.Bundle;

import com.lorrotix.R;

/** 通话记录 */
public class CallRecordActivity extends BaseActivity {

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.title_layout);
		initTitle("通话记录");
	}

	@Override
	public void loadData() {
	}
}
