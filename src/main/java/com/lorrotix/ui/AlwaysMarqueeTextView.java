/*
 * Draws its own text and moves it one pixel left per frame for as long as scrolling is on. init
 * must run before startScroll, because onDraw falls back to plain TextView drawing while paint is
 * unset.
 */
package com.lorrotix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 一直滚动的标题: 不需要焦点, 文字从右向左循环移动。
 */
public class AlwaysMarqueeTextView extends TextView {

	private float textLength;
	private float viewWidth;
	private float step;
	private boolean isStarting;
	private Paint paint;
	private String text = "";

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 取文字宽度和屏幕宽度 */
	public void init(WindowManager windowManager) {
		paint = getPaint();
		paint.setColor(getCurrentTextColor());
		// The text is captured here, so a later setText is not drawn until init runs again.
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = windowManager.getDefaultDisplay().getWidth();
		step = 0;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		// The scroll span is the smaller of the screen width and the view width.
		float width = Math.min(viewWidth, getWidth());
		// Centres the baseline: height 40, ascent -15 and descent 4 give (40 + 15 - 4) / 2 = 25.5.
		float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
		canvas.drawText(text, width - step, y, paint);
		if (isStarting) {
			step += 1;
			// Restarts once the text has fully left on the left side: with width 400 and text 100
			// wide, it restarts at step 501.
			if (step > width + textLength) {
				step = 0;
			}
			invalidate();
		}
	}
}
