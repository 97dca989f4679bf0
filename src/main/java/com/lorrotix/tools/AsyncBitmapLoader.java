package com.lorrotix.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

/**
 * 头像加载: 有本地文件 path 时读文件, 否则下载 url; 回调在主线程。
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
				final Bitmap bitmap = !TextUtils.isEmpty(path) && new File(path).exists()
						? BitmapFactory.decodeFile(path)
						: AsynImageLoadFromService.download(url);
				AsynImageLoadFromService.handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.imageLoad(imageView, bitmap);
					}
				});
			}
		});
	}
}
