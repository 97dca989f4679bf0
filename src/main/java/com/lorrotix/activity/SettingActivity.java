/*
 * Settings screen: its exit row calls AppManager.getAppManager().AppExit with this activity, while
 * the title bar's back button only closes this screen.
 */
package com.lorrotix.activity;

import android.os.Bundle;
import android.view.View;

import com.lorrotix.R;

/** 设置: 退出程序 */
public class SettingActivity extends BaseActivity {

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.setting);
		initTitle("设置");
	}

	@Override
	public void loadData() {
		getView(R.id.setting_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().AppExit(SettingActivity.this);
			}
		});
	}
}
