/*
 * Pager over prebuilt menu page views: the count is lastPage + 1, so lastPage 2 gives pages 0 to
 * 2. Each page adds its view when shown and removes it when destroyed.
 */
package com.lorrotix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** 分类菜单的页面, lastPage 为最后一页的下标 */
public class ViewPage_Meua_Adapter extends PagerAdapter {

	private List<View> views;
	private int lastPage;

	public ViewPage_Meua_Adapter(Context context, List<View> views, int lastPage) {
		this.views = views;
		this.lastPage = lastPage;
	}

	@Override
	public int getCount() {
		// views must hold at least lastPage + 1 entries, because instantiateItem reads views by
		// page index.
		return lastPage + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
