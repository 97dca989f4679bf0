/*
 * Recommended goods reply, Serializable as a whole so it can be passed as an extra; its Data adds
 * nothing to CommodyList.Data.
 */
package com.lorrotix.entity;

import java.io.Serializable;
import java.util.List;

/** 推荐商品应答 (GetTBRecomment), 在页面之间传递 */
public class CommodyListTj implements Serializable {

	private int code;
	private List<Data> data;

	public int getCode() {
		return code;
	}

	public List<Data> getList() {
		return data;
	}

	public static class Data extends CommodyList.Data {
	}
}
