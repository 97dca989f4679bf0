/*
 * One in-memory copy of the user's fields, created on first call to instance() and filled from the
 * user_config preferences by readUserConfig. Screens change the public fields in place and call
 * saveUserConfig to write all of them back.
 */
package com.lorrotix.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录用户的配置, 保存在 SharedPreferences 里, 启动时由 App 读回。
 */
public class UserConfig {

	private static final String FILE = "user_config";
	private static UserConfig instance;

	/**
	 * These defaults match the ones readUserConfig uses, so a new instance and an empty file give
	 * the same values.
	 */
	public String phone = "";
	public String balance = "0.00";
	public String validate = "";
	public String nickname_l = "";
	public String user_icon_l = "";
	public String hotline = "";
	public boolean isupdate = false;
	public String update_url = "";

	public static UserConfig instance() {
		if (instance == null) {
			instance = new UserConfig();
		}
		return instance;
	}

	public void readUserConfig(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		phone = sp.getString("phone", "");
		balance = sp.getString("balance", "0.00");
		validate = sp.getString("validate", "");
		// The keys nickname and user_icon differ from the field names, and saveUserConfig writes
		// the same keys.
		nickname_l = sp.getString("nickname", "");
		user_icon_l = sp.getString("user_icon", "");
		hotline = sp.getString("hotline", "");
		isupdate = sp.getBoolean("isupdate", false);
		update_url = sp.getString("update_url", "");
	}

	public void saveUserConfig(Context context) {
		// Writes every field, changed or not; commit returns only after the write is done, so the
		// values are stored before the caller goes on.
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
				.putString("phone", phone)
				.putString("balance", balance)
				.putString("validate", validate)
				.putString("nickname", nickname_l)
				.putString("user_icon", user_icon_l)
				.putString("hotline", hotline)
				.putBoolean("isupdate", isupdate)
				.putString("update_url", update_url)
				.commit();
	}
}
