/*
 * Shows a message title and body read from the default SharedPreferences under the keys title and
 * msg. A missing key shows empty text, and the values are read once, in loadData, after initViews
 * has set the layout.
 */
package com.lorrotix.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.lorrotix.R;

/** 我的消息: 显示推送保存的标题和内容 */
public class MyMessageActivity extends BaseActivity {

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.message);
		initTitle("我的消息");
	}

	@Override
	public void loadData() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		((TextView) getView(R.id.title)).setText(sp.getString("title", ""));
		((TextView) getView(R.id.msg)).setText(sp.getString("msg", ""));
	}
}
