/*
 * GridviewAdapter for CommodyListTj.Data items, with no behaviour of its own.
 */
package com.lorrotix.adapter;

import android.content.Context;

import com.lorrotix.entity.CommodyListTj;

import java.util.List;

/** 商品详情页的推荐商品 */
public class GridAdapterTj extends GridviewAdapter {

	public GridAdapterTj(Context context, List<CommodyListTj.Data> list) {
		super(context, list);
	}
}
