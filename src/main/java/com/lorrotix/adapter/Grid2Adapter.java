/*
 * Same behaviour as GAdapter, with no overrides of its own.
 */
package com.lorrotix.adapter;

import android.content.Context;

import com.lorrotix.entity.TBbean;

import java.util.ArrayList;

/** 搜索页的推荐词: 分类名称 */
public class Grid2Adapter extends GAdapter {

	public Grid2Adapter(Context context, ArrayList<TBbean> list) {
		super(context, list);
	}
}
