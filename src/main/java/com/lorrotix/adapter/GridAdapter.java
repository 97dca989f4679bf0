/*
 * Adapter for a grid of CommodyList.Data goods. getData swaps in a new list and addData appends to
 * the current one. getView maps each item's fields into bindCell, the cell binder that
 * AllGoodsAdapter also uses, so both grids lay out their goods the same way.
 */
package com.lorrotix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorrotix.R;
import com.lorrotix.entity.CommodyList;

import java.util.List;

/** 发现页的商品格子; getData 替换数据, addData 追加 */
public class GridAdapter extends BaseAdapter {

	private Context context;
	private List<CommodyList.Data> list;

	public GridAdapter(Context context, List<CommodyList.Data> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the caller's list itself, so later addData calls append into that same list object.
	 */
	public void getData(List<CommodyList.Data> list) {
		this.list = list;
	}

	public void addData(List<CommodyList.Data> list) {
		// The current list must be non-null and modifiable; an adapter built with null and never
		// given a list through getData has nothing to append to.
		this.list.addAll(list);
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
		CommodyList.Data data = list.get(position);
		// Tmall only when IsTmall is exactly the string 1; null or any other value shows the
		// Taobao label and icon.
		return bindCell(context, convertView, data.getPic(), data.getD_title(),
				"1".equals(data.getIsTmall()), data.getOrg_Price(), data.getQuan_price(),
				data.getSales_num());
	}

	/** 填一个 commodylistitem 格子: 图片, 标题, 天猫或淘宝, 价格, 券 (没有时隐藏), 销量 */
	static View bindCell(Context context, View convertView, String pic, String title,
			boolean isTmall, String price, String quan, String sales) {
		// Every field is set on each call because a recycled convertView still holds the previous
		// item's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.commodylistitem, null);
		}
		convertView.findViewById(R.id.progress).setVisibility(View.GONE);
		// With an empty or null pic no image request is made, so a recycled cell keeps its earlier
		// image.
		if (!TextUtils.isEmpty(pic)) {
			Picasso.with(context).load(pic.startsWith("http") ? pic : "https:" + pic)
					.resize(300, 300).centerCrop().config(Bitmap.Config.RGB_565)
					.into((ImageView) convertView.findViewById(R.id.img));
		}
		((TextView) convertView.findViewById(R.id.tx_title)).setText(title);
		((TextView) convertView.findViewById(R.id.tx_money)).setText(isTmall ? "天猫价 " : "淘宝价 ");
		((ImageView) convertView.findViewById(R.id.img_small_icon))
				.setImageResource(isTmall ? R.drawable.tm : R.drawable.tb);
		((TextView) convertView.findViewById(R.id.tx_money_num)).setText("¥" + price);
		TextView tx_quan = (TextView) convertView.findViewById(R.id.quan);
		// An empty or null quan hides the coupon line; the text is still set, so quan 5 gives 可抵扣
		// ¥5.
		tx_quan.setVisibility(TextUtils.isEmpty(quan) ? View.GONE : View.VISIBLE);
		tx_quan.setText("可抵扣 ¥" + quan);
		((TextView) convertView.findViewById(R.id.tx_people_num)).setText(sales + " 人已买");
		return convertView;
	}
}
