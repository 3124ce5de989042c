/*
 * Builds a centred loading dialog whose image spins while the dialog window has focus.
 * createDialog applies the style and layout and centres the window. onWindowFocusChanged then
 * starts or stops the rotation whenever focus changes, so the spin follows the dialog being shown
 * and hidden.
 */
package com.example.rydemo.viewutils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.gb.gbly.R;

/**
 * 自定义加载框：居中一个转动的图片
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		// A dialog made with the constructor alone has no content view, so there is nothing to
		// animate.
		if (imageView == null) {
			return;
		}
		// 获得焦点时开始转动
		if (hasFocus) {
			// The pivot sits at half the view's own width and height, so the image turns about its
			// centre, one full turn per 1000 ms, forever, at constant speed.
			RotateAnimation rotate = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1000);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			imageView.startAnimation(rotate);
		} else {
			imageView.clearAnimation();
		}
	}
}
