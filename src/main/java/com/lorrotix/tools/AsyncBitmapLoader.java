/*
 * Downloads one image on AsynImageLoadFromService's pool and passes it to the callback on the main
 * thread; nothing is cached and no tag is checked.
 */
package com.lorrotix.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 头像加载: 下载 url, 回调在主线程。
 */
public class AsyncBitmapLoader {

	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	public void loadBitmap(final String path, Context context,
			final ImageView imageView, final String url, final ImageCallBack callBack) {
		AsynImageLoadFromService.pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = AsynImageLoadFromService.download(url);
				AsynImageLoadFromService.handler.post(new Runnable() {
					@Override
					public void run() {
						// The callback decides what to show, and it receives null when the
						// download or the decode failed.
						callBack.imageLoad(imageView, bitmap);
					}
				});
			}
		});
	}
}
