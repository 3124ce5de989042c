/*
 * ImageView that draws its picture into an offscreen layer, then masks that layer with a circle
 * whose radius is half the shorter side, so only the pixels inside the circle remain.
 */
package com.example.rydemo.images;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：先画图片，再用DST_IN的圆把圆外的部分去掉。
 */
public class RoundImageViewByXfermode extends ImageView {

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageViewByXfermode(Context context) {
		super(context);
		init();
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// DST_IN keeps the drawn pixels only where the mask circle is opaque.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The layer holds only this view's pixels, so the mask cannot erase whatever lies beneath
		// the view.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mMaskPaint);
		canvas.restoreToCount(layer);
	}
}
