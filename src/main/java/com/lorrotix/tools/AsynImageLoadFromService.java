/*
 * Downloads images on a shared three-thread pool and stores each success in the app's bitmap
 * cache. Then, on the main thread, it hides the progress bar and sets the bitmap only if the
 * ImageView's tag still equals the URL. Callers must set that tag before calling, so that a reused
 * view shows only its newest image. AsyncBitmapLoader uses the same pool and handler.
 */
package com.lorrotix.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorrotix.App;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程加载网络图片: 后台下载, 存入缓存, 回到主线程时只在 ImageView 的 tag 还是这个地址时才显示。
 */
public class AsynImageLoadFromService {

	/**
	 * At most three downloads run at once; the rest wait in the pool's queue.
	 */
	static final ExecutorService pool = Executors.newFixedThreadPool(3);
	static final Handler handler = new Handler(Looper.getMainLooper());

	public void loadBitmap(final ImageView imageView, final String url,
			final ProgressBar progressBar) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null) {
					App.getLruCache().putBitmap(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						// The progress bar hides even on failure; a null bitmap leaves the current
						// image in place.
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	public static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are in milliseconds. Any error yields null, as does a body that does not
			// decode as an image.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
