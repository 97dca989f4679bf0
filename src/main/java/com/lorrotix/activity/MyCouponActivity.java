/*
 * Coupon screen: it shows only the title layout and title, and has no data to load.
 */
package com.lorrotix.activity;

import android.os.Bundle;

import com.lorrotix.R;

/** 我的优惠券 */
public class MyCouponActivity extends BaseActivity {

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.title_layout);
		initTitle("我的优惠券");
	}

	@Override
	public void loadData() {
	}
}
