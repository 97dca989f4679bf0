/*
 * Sizes the pager to its tallest page: after a first normal measure, each child is measured with
 * unlimited height, and the largest result is used as an exact height for the final measure.
 */
package com.lorrotix.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** 高度随页面内容的 ViewPager */
public class ViewpagerView extends ViewPager {

	public ViewpagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// the pager adds its pages while it measures: measure once so that they exist
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// UNSPECIFIED lets each page report its full content height, so pages of 120 and 300
			// make the pager 300 high.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
