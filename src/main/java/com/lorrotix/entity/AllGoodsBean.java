/*
 * Data for one whole-web goods item, Serializable so it can go into an Intent or Bundle; the
 * fields can only be read, through getters.
 */
package com.lorrotix.entity;

import java.io.Serializable;

/** 全网商品 (GetAllGoods 的 data 中的一项) */
public class AllGoodsBean implements Serializable {

	private String goodsid;
	private String pic;
	private String d_title;
	private String jiage;
	private String quan_jine;
	private String dh_sm;
	private String dh_ts;
	private double yedh;
	/**
	 * xiaoliang and istmall are doubles; AllGoodsAdapter truncates them to int for the sales text
	 * and the Tmall check.
	 */
	private double xiaoliang;
	private double istmall;
	private String quan_url;

	public String getGoodsid() {
		return goodsid;
	}

	public String getPic() {
		return pic;
	}

	public String getD_title() {
		return d_title;
	}

	public String getJiage() {
		return jiage;
	}

	public String getQuan_jine() {
		return quan_jine;
	}

	public String getDh_sm() {
		return dh_sm;
	}

	public String getDh_ts() {
		return dh_ts;
	}

	public double getYedh() {
		return yedh;
	}

	public double getXiaoliang() {
		return xiaoliang;
	}

	public double getIstmall() {
		return istmall;
	}

	public String getQuan_url() {
		return quan_url;
	}
}
