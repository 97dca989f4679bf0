/*
 * Static settings agent_id, sign_key and server_url; only server_url can be reassigned at runtime.
 */
package com.lorrotix.entity;

public class Configure {

	public static final String agent_id = "1001";
	public static final String sign_key = "lorrotix2016";
	/** 服务器地址; 接口为 server_url + 控制器/方法 */
	public static String server_url = "http://203.0.113.10/api/";
}
