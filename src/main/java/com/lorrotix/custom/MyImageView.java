/*
 * Passes the width spec as the height spec too, so the image is measured as a square the width of
 * the view.
 */
package com.lorrotix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 正方形图片: 高度等于宽度 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
