/*
 * A ViewPager with only the XML-inflation constructor; it behaves exactly like its parent.
 */
package com.lorrotix.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 主页面的 ViewPager */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
