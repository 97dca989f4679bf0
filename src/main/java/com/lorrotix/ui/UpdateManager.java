/*
 * Asks the update URL for JSON and compares data.version with the version passed in. If the reply
 * is newer, it shows a dialog whose confirm button opens data.url with ACTION_VIEW. Network errors
 * and older or equal versions end silently.
 */
package com.lorrotix.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrotix.App;

import org.json.JSONObject;

/**
 * 检查更新: 向更新地址要最新版本, 比当前版本新时弹窗, 确定后打开下载链接。
 */
public class UpdateManager {

	private Context context;
	private String url;
	private String version;

	public UpdateManager(Context context, String url, String version) {
		this.context = context;
		this.url = url;
		this.version = version;
	}

	public void checkUpdate() {
		App.getRequestQueue().add(new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						// A missing data object skips the check. A missing version reads as empty
						// text, which compares as 0, so it is never newer than a version with a
						// nonzero part.
						if (data != null && isNewer(data.optString("version"), version)) {
							showNoticeDialog(data.optString("version"), data.optString("url"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}

	/** 按点分的数字逐段比较, 如 1.10 比 1.9 新 */
	static boolean isNewer(String latest, String current) {
		String[] a = latest.split("\\.");
		String[] b = current.split("\\.");
		// The shorter side is padded with zeros: 1.10 against 1.9 first differs at 10 > 9, giving
		// true; 2.0 against 2 is equal, giving false.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parse(a[i]) : 0;
			int y = i < b.length ? parse(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			// A non-numeric segment such as 3a counts as 0.
			return 0;
		}
	}

	private void showNoticeDialog(String latest, final String apkUrl) {
		new AlertDialog.Builder(context)
				.setTitle("软件更新")
				.setMessage("发现新版本 " + latest + "，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands the link to whatever app handles that URL.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
