/*
 * Adapter for recommended goods. Each item_list cell shows the picture cropped to 200 by 200, the
 * short title and the original price after a yen sign. A null list gives no cells, and a recycled
 * view has every field set again.
 */
package com.lorrotix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorrotix.R;
import com.lorrotix.entity.CommodyListTj;

import java.util.List;

/** 推荐商品: 图片, 标题, 价格 */
public class GridviewAdapter extends BaseAdapter {

	private Context context;
	private List<CommodyListTj.Data> list;

	public GridviewAdapter(Context context, List<CommodyListTj.Data> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list, null);
		}
		CommodyListTj.Data data = list.get(position);
		// Unlike GridAdapter, the pic address is loaded exactly as given, without adding an https:
		// prefix.
		Picasso.with(context).load(data.getPic()).resize(200, 200).centerCrop()
				.config(Bitmap.Config.RGB_565).into((ImageView) convertView.findViewById(R.id.img));
		((TextView) convertView.findViewById(R.id.tx_title)).setText(data.getD_title());
		((TextView) convertView.findViewById(R.id.tx_money_num)).setText("¥" + data.getOrg_Price());
		return convertView;
	}
}
