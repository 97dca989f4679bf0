/*
 * Base for the app's screens: onCreate calls initViews and then loadData, so a subclass sets its
 * layout in initViews and can look up views in loadData. initTitle fills the shared title bar and
 * makes its back button close the screen.
 */
package com.lorrotix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews(savedInstanceState);
		loadData();
	}

	public abstract void initViews(Bundle savedInstanceState);

	public abstract void loadData();

	public View getView(int id) {
		return findViewById(id);
	}

	/** 标题栏: 标题文字, 返回键关闭 */
	protected void initTitle(String title) {
		((TextView) getView(com.lorrotix.R.id.main_title)).setText(title);
		getView(com.lorrotix.R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
