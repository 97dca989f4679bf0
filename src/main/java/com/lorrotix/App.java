/*
 * Sets up process-wide objects when the application starts: an image cache, an async image loader,
 * one Volley request queue and the Universal Image Loader with its default configuration. It then
 * reads the saved UserConfig so later screens see the stored user fields. The static getters
 * return null until onCreate has run, and the public static strings are shared mutable values that
 * start empty.
 */
package com.lorrotix;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorrotix.entity.UserConfig;
import com.lorrotix.tools.AsynImageLoadFromService;
import com.lorrotix.tools.ImageLruCache;

/**
 * 应用入口: 初始化图片加载器, 读回保存的用户配置。
 */
public class App extends Application {

	/** 发现页滚动标题 */
	public static String title = "";
	/** 签到弹窗的图片和链接 */
	public static String imgAdUrl = "";
	public static String imgAdlink = "";

	private static ImageLruCache lruCache;
	private static AsynImageLoadFromService imageLoader;
	private static RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		lruCache = new ImageLruCache(this);
		imageLoader = new AsynImageLoadFromService();
		requestQueue = Volley.newRequestQueue(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Read after the loaders are built; Application.onCreate runs before any activity is
		// created, so the user fields are already filled when the first screen starts.
		UserConfig.instance().readUserConfig(this);
	}

	public static ImageLruCache getLruCache() {
		return lruCache;
	}

	public static AsynImageLoadFromService getImageLoader() {
		return imageLoader;
	}

	/** 整个应用共用一个请求队列 */
	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
