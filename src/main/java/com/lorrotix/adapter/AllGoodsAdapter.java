/*
 * Grid adapter for whole-web goods: addList appends beans to its own list, and each cell is drawn
 * by GridAdapter.bindCell after the numeric fields are turned into the flag and strings it
 * expects.
 */
package com.lorrotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrotix.entity.AllGoodsBean;

import java.util.ArrayList;
import java.util.List;

/** 全网商品格子; addList 复制传入的数据 */
public class AllGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<AllGoodsBean> list = new ArrayList<AllGoodsBean>();

	public AllGoodsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only appends; the caller has to call notifyDataSetChanged for the grid to show the new
	 * items.
	 */
	public void addList(List<AllGoodsBean> beans) {
		list.addAll(beans);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AllGoodsBean bean = list.get(position);
		// istmall is a double that counts as Tmall when its int part is 1, so 1.0 is Tmall and 0.0
		// or 2.0 is not; sales show as whole numbers, with 1234.0 becoming 1234.
		return GridAdapter.bindCell(context, convertView, bean.getPic(), bean.getD_title(),
				(int) bean.getIstmall() == 1, bean.getJiage(), bean.getQuan_jine(),
				String.valueOf((int) bean.getXiaoliang()));
	}
}
