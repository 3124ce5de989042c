/*
 * Clips the image's drawing to a rounded rectangle with 6 dp corners. On every draw, onDraw
 * rebuilds the same Path and RectF fields from the current size, then wraps the superclass drawing
 * in save, clip and restore.
 */
package com.example.rydemo.viewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：把图片裁成圆角矩形。
 */
public class RoundImageView extends ImageView {

	private static final int RADIUS_DP = 6;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Converts dp to pixels, so at density 2.0 the corner radius is 12 px.
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// Save and restore keep the clip from applying to anything drawn on the canvas after this
		// view.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
