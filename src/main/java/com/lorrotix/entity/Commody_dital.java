/*
 * Goods detail reply. Its Data extends CommodyList.Data, so a detail item also carries the list
 * fields, and it adds a goods id, a full title, prices, several text fields and an int Yedh.
 */
package com.lorrotix.entity;

/** 商品详情应答 (GetTBCommodyDital) */
public class Commody_dital {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data extends CommodyList.Data {
		private String GoodsID;
		private String Title;
		private String Price;
		private String Yedh_price;
		private String Dh_sm;
		private String Dh_ts;
		/**
		 * An int here, while AllGoodsBean keeps its yedh as a double.
		 */
		private int Yedh;
		private String Introduce;
		private String Detail;

		public String getGoodsID() {
			return GoodsID;
		}

		public String getTitle() {
			return Title;
		}

		public String getPrice() {
			return Price;
		}

		public String getYedh_price() {
			return Yedh_price;
		}

		public String getDh_sm() {
			return Dh_sm;
		}

		public String getDh_ts() {
			return Dh_ts;
		}

		public int getYedh() {
			return Yedh;
		}

		public String getIntroduce() {
			return Introduce;
		}

		public String getDetail() {
			return Detail;
		}
	}
}
