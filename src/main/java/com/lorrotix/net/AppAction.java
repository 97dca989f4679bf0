/*
 * Declares the server calls as asynchronous methods that return nothing and answer only through
 * the two callbacks: the reply JSON goes to listener, a failure to errorListener. AppActionImpl is
 * the implementation shown, and most calls carry no parameters of their own.
 */
package com.lorrotix.net;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 服务器接口; 每个调用的应答 JSON 交给 listener, 失败交给 errorListener。
 */
public interface AppAction {

	void AccountQuery(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	void AccountInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	void AccountMore(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	void getUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	void GetSignIn(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	void getGoodsNum(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	void GetTBMenu(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	void GetTBRecomment(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	/**
	 * In AppActionImpl, page and page_size go out as decimal text, while str and order pass
	 * through unchanged.
	 */
	void GetTBCommody(int page, int page_size, String str, String order,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	/**
	 * Same paging fields as GetTBCommody, with id in place of str.
	 */
	void GetTBListCommody(String id, int page, int page_size, String order,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	/**
	 * goodIds is sent as the single form field id, the same field GetTBCoupon uses.
	 */
	void GetTBCommodyDital(String goodIds, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);

	void GetTBCoupon(String goodIds, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);

	void GetAllGoods(String str, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);
}
