/*
 * An ImageViewAware built from an ImageView, for passing to UniversalImageLoadTool.disPlay or to
 * ImageLoader.
 */
package com.example.rydemo.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 列表中使用的ImageViewAware（path为要显示的图片地址，由disPlay传给ImageLoader）
 */
public class RotateImageViewAware extends ImageViewAware {

	public RotateImageViewAware(ImageView imageView, String path) {
		super(imageView);
	}
}
