/*
 * Banner pager: with more than one ad the page count is Integer.MAX_VALUE so swiping never reaches
 * an end, and each position reuses the view at position modulo the number of views.
 */
package com.lorrotix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrotix.entity.AdBean;

import java.util.List;

/**
 * 广告轮播: 两个以上广告时可以无限翻页, 超过广告数的位置取模对应到广告。
 */
public class MyViewPageAdapter extends PagerAdapter {

	private List<ImageView> views;
	private List<AdBean> ads;

	public MyViewPageAdapter(Context context, List<ImageView> views, List<AdBean> ads) {
		this.views = views;
		this.ads = ads;
	}

	@Override
	public int getCount() {
		// With one ad or none the count is that size, so a single banner does not scroll.
		return ads.size() > 1 ? Integer.MAX_VALUE : ads.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 views, position 7 shows view 1 because 7 % 3 is 1.
		ImageView view = views.get(position % views.size());
		// The same view serves many positions, so it is detached from its last parent first;
		// adding a view that already has a parent would throw.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 同一个 ImageView 会在别的位置再用, 由 instantiateItem 移走
	}
}
