/*
 * Sends each AppAction call as a form POST through the app-wide Volley queue and hands back the
 * reply as a JSONObject. Every overriding method picks a controller and action, optionally fills a
 * parameter map, and ends in the post overload that takes a map. That overload adds the account
 * phone, agent_id and a sign, builds the URL and queues a FormRequest. FormRequest turns the
 * response body into JSON and passes it to the caller's listener; an unparsable body goes to the
 * error listener. No per-instance state is kept.
 */
package com.lorrotix.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorrotix.App;
import com.lorrotix.entity.Configure;
import com.lorrotix.entity.UserConfig;
import com.lorrotix.tools.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用 Volley 以表单 POST 请求 服务器地址 + 控制器/方法, 带 phone, agent_id, sign。
 */
public class AppActionImpl implements AppAction {

	/** 请求都进应用共用的队列 (App.getRequestQueue), 不需要保存调用者的 context */
	public AppActionImpl(Context context) {
	}

	/**
	 * Writes into the given map: phone, agent_id and sign are put last, so a caller key with any
	 * of these names is overwritten. The URL is server_url followed by controller/action, for
	 * example Goods/GetTBMenu appended to server_url.
	 */
	private void post(String controller, String action, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The phone is read from UserConfig on every call, so a changed account is used by the
		// next request.
		String phone = UserConfig.instance().phone;
		params.put("phone", phone);
		params.put("agent_id", Configure.agent_id);
		// The sign covers action, phone, sign_key and agent_id in that order, but not the
		// controller or the other parameters; changing the order or the pieces changes the digest.
		params.put("sign", MD5.toMD5(action + phone + Configure.sign_key + Configure.agent_id));
		App.getRequestQueue().add(new FormRequest(Configure.server_url + controller + "/" + action,
				params, listener, errorListener));
	}

	private void post(String controller, String action,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// A fresh map for each call, because the other overload writes into it.
		post(controller, action, new HashMap<String, String>(), listener, errorListener);
	}

	@Override
	public void AccountQuery(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		post("Account", "AccountQuery", listener, errorListener);
	}

	@Override
	public void AccountInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		post("Account", "AccountInfo", listener, errorListener);
	}

	@Override
	public void AccountMore(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		post("Account", "AccountMore", listener, errorListener);
	}

	@Override
	public void getUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		post("Account", "getUserInfo", listener, errorListener);
	}

	@Override
	public void GetSignIn(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		post("Account", "GetSignIn", listener, errorListener);
	}

	@Override
	public void getGoodsNum(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		post("Goods", "getGoodsNum", listener, errorListener);
	}

	@Override
	public void GetTBMenu(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		post("Goods", "GetTBMenu", listener, errorListener);
	}

	@Override
	public void GetTBRecomment(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		post("Goods", "GetTBRecomment", listener, errorListener);
	}

	@Override
	public void GetTBCommody(int page, int page_size, String str, String order,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// Numbers become decimal text because the form map holds only strings.
		params.put("page", String.valueOf(page));
		params.put("page_size", String.valueOf(page_size));
		params.put("str", str);
		params.put("order", order);
		post("Goods", "GetTBCommody", params, listener, errorListener);
	}

	@Override
	public void GetTBListCommody(String id, int page, int page_size, String order,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("page", String.valueOf(page));
		params.put("page_size", String.valueOf(page_size));
		params.put("order", order);
		post("Goods", "GetTBListCommody", params, listener, errorListener);
	}

	@Override
	public void GetTBCommodyDital(String goodIds, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// The goods id goes under the key id, as in GetTBCoupon.
		params.put("id", goodIds);
		post("Goods", "GetTBCommodyDital", params, listener, errorListener);
	}

	@Override
	public void GetTBCoupon(String goodIds, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", goodIds);
		post("Goods", "GetTBCoupon", params, listener, errorListener);
	}

	@Override
	public void GetAllGoods(String str, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("str", str);
		post("Goods", "GetAllGoods", params, listener, errorListener);
	}

	/** 表单 POST, 应答解析为 JSONObject */
	static class FormRequest extends Request<JSONObject> {

		private final Map<String, String> params;
		private final Response.Listener<JSONObject> listener;

		FormRequest(String url, Map<String, String> params,
				Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
			super(Method.POST, url, errorListener);
			this.params = params;
			this.listener = listener;
			// Volley's cache is switched off, so each call goes to the network.
			setShouldCache(false);
		}

		@Override
		protected Map<String, String> getParams() {
			// Volley form-encodes this map as the POST body; it is the same map post() filled,
			// including sign.
			return params;
		}

		@Override
		protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
			try {
				// Decodes with the charset named in Content-Type, falling back to UTF-8 when the
				// header names none.
				String json = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				return Response.success(new JSONObject(json),
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception e) {
				// Any failure, such as a body that is not JSON, becomes a ParseError for the error
				// listener instead of the success listener.
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(JSONObject response) {
			// Only successful parses arrive here, so the listener passed to post() must not be
			// null.
			listener.onResponse(response);
		}
	}
}
