/*
 * Goods list reply: a code plus a list of Data items, read through getList. Data is Serializable
 * and is the base of the item types in CommodyListTj and Commody_dital, which reuse its picture,
 * title, Tmall flag, price, coupon and sales fields.
 */
package com.lorrotix.entity;

import java.io.Serializable;
import java.util.List;

/** 商品列表应答 (GetTBCommody / GetTBListCommody) */
public class CommodyList {

	private int code;
	private List<Data> data;

	public int getCode() {
		return code;
	}

	public List<Data> getList() {
		return data;
	}

	public static class Data implements Serializable {
		private String ID;
		private String Pic;
		private String D_title;
		/**
		 * Tmall flag kept as a string; GridAdapter treats only 1 as Tmall.
		 */
		private String IsTmall;
		private String Org_Price;
		private String Quan_price;
		private String Sales_num;

		public String getID() {
			return ID;
		}

		public String getPic() {
			return Pic;
		}

		public String getD_title() {
			return D_title;
		}

		public String getIsTmall() {
			return IsTmall;
		}

		public String getOrg_Price() {
			return Org_Price;
		}

		public String getQuan_price() {
			return Quan_price;
		}

		public String getSales_num() {
			return Sales_num;
		}
	}
}
