/*
 * Category item passed between screens as a Parcelable. writeToParcel and createFromParcel must
 * keep the same order, id then cate_name then cate_icon, or the fields come back swapped.
 */
package com.lorrotix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** 商品分类 */
public class TBbean implements Parcelable {

	public String id;
	public String cate_name;
	public String cate_icon;

	public String getCate_name() {
		return cate_name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(cate_name);
		dest.writeString(cate_icon);
	}

	public static final Creator<TBbean> CREATOR = new Creator<TBbean>() {
		@Override
		public TBbean createFromParcel(Parcel in) {
			TBbean bean = new TBbean();
			bean.id = in.readString();
			bean.cate_name = in.readString();
			bean.cate_icon = in.readString();
			return bean;
		}

		@Override
		public TBbean[] newArray(int size) {
			return new TBbean[size];
		}
	};
}
