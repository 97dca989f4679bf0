/*
 * A lazily created singleton that starts activities, with optional extras and optional finishing
 * of the caller, and that ends the app's process.
 */
package com.lorrotix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * 应用程序Activity管理类
 * 
 */
public class AppManager {

	private static AppManager instance;
	private String tag="AppManager";
	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}
	
	
	/**
	 * 私有方法, 其他Act要起新的Activity只需要调用外部的公有方法
	 * @param act,当前
	 * @param activity,跳转
	 * @param isfinish，结束？
	 * @param bundle，参数
	 */
	private void startActivity(Activity act, Class<?> activity, boolean isfinish, Bundle bundle){
		// A null caller only logs an error and starts nothing.
		if(act!=null){
			Intent intent = new Intent(act, activity);			
			if(bundle!=null){
				intent.putExtras(bundle);
			}
			act.startActivity(intent);
			// Finishing after the start takes the caller off the back stack, so Back skips it.
			if(isfinish){
				act.finish();
			}
		}else{
			Log.e(tag, "act can't be null");
		}
	}
	
	
	public void startActivity(Activity act, Class<?> activity, boolean isfinish){
		startActivity(act, activity, isfinish, null);
	}
	
	public void startActivity(Activity act, Class<?> activity){
		startActivity(act, activity, false, null);
	}
	
	public void startActivity(Activity act, Class<?> activity, Bundle bundle){
		startActivity(act, activity, false, bundle);
	}
	
	@SuppressLint("NewApi")
	public void AppExit(Context context) {
		try {
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// killBackgroundProcesses runs for this app's own package, then System.exit(0) ends
			// the process; the catch path exits too.
			activityMgr.killBackgroundProcesses(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
			System.exit(0);
		}
	}
	
}
