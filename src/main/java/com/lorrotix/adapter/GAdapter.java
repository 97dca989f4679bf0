/*
 * Shows each TBbean's cate_name in a meua_item cell; a null list gives no cells. A recycled
 * convertView is reused, so only its text is reset on each call.
 */
package com.lorrotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrotix.R;
import com.lorrotix.entity.TBbean;

import java.util.ArrayList;

/** 分类名称的格子 */
public class GAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TBbean> list;

	public GAdapter(Context context, ArrayList<TBbean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			// Inflated without a parent; recycled views skip this step.
			convertView = LayoutInflater.from(context).inflate(R.layout.meua_item, null);
		}
		((TextView) convertView.findViewById(R.id.tx_meua)).setText(list.get(position).cate_name);
		return convertView;
	}
}
