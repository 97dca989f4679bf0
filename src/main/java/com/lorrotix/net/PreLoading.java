/*
 * Fetches AccountInfo once, when constructed. If the reply has code 1, it copies the settings into
 * App's static fields and UserConfig, then saves UserConfig through the activity.
 */
package com.lorrotix.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorrotix.App;
import com.lorrotix.activity.MainActivity;
import com.lorrotix.entity.UserConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预加载: 从 AccountInfo 取应用设置 (发现页标题, 签到图片和链接, 客服热线, 更新信息) 并保存。
 */
public class PreLoading {

	public PreLoading(final MainActivity activity) {
		new AppActionImpl(activity).AccountInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("code") == 1) {
						JSONObject data = response.getJSONObject("data");
						UserConfig config = UserConfig.instance();
						App.title = data.optString("title");
						App.imgAdUrl = data.optString("sign_img");
						App.imgAdlink = data.optString("sign_url");
						config.hotline = data.optString("hotline");
						// Only the value 1 turns the update flag on; a missing or different value
						// gives false.
						config.isupdate = data.optInt("isupdate") == 1;
						config.update_url = data.optString("update_url");
						config.saveUserConfig(activity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
