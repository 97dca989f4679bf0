/*
 * Coupon-link reply with a code, a message and a nested Data object whose only field is url.
 */
package com.lorrotix.entity;

/** 全网商品的券链接应答, data 为对象 */
public class AllGoodsQuanLine {

	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
