/*
 * Scroll view for the discovery page: on each scroll it compares the offset with the top of the
 * in-page head bar and shows the pinned bar v1 once head has scrolled past.
 */
package com.lorrotix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.lorrotix.R;

/**
 * 发现页的 ScrollView: 页面里的排序栏 (head) 滚出视线后显示顶部固定的排序栏 v1。
 */
public class MyScrollView extends ScrollView {

	private View v1;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setV1(View v1) {
		this.v1 = v1;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View head = findViewById(R.id.head);
		// Nothing changes until setV1 has been called and a view with id head is found inside.
		if (v1 != null && head != null) {
			// t is the scroll offset: with head at 400, t of 400 or more shows v1 and anything
			// less hides it.
			v1.setVisibility(t >= head.getTop() ? View.VISIBLE : View.GONE);
		}
	}
}
