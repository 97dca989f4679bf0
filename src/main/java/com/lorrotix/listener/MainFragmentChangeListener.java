/*
 * Keeps the bottom menu in step with swipes on the main pager by mapping the selected page index
 * onto a FragmentsAvailable value.
 */
package com.lorrotix.listener;

import android.support.v4.view.ViewPager;

import com.lorrotix.activity.FragmentsAvailable;
import com.lorrotix.activity.MainActivity;

/** 滑动主页面时选中对应的底部菜单 */
public class MainFragmentChangeListener implements ViewPager.OnPageChangeListener {

	private MainActivity activity;

	public MainFragmentChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Page order must match the enum's declaration order; an index past the end of values()
		// throws ArrayIndexOutOfBoundsException.
		activity.selectMenu(FragmentsAvailable.values()[position]);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
