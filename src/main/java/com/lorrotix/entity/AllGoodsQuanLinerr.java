package com.lorrotix.entity;

/** 券链接的错误应答, data 不是对象 */
public class AllGoodsQuanLinerr {

	private String msg;

	public String getMsg() {
		return msg;
	}
}
