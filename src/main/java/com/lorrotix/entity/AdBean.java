package com.lorrotix.entity;

/** 广告或链接: 标题, 图片地址, 链接 */
public class AdBean {

	public String title;
	public String content;
	public String link;
}
