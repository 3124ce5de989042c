/*
 * Loads an image into an ImageAware with memory and disk caching, showing default_pic while
 * loading, for an empty address and on failure.
 */
package com.example.rydemo.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 图片加载
 */
public class UniversalImageLoadTool {

	/**
	 * 加载图片，加载中、地址为空、失败时显示默认图
	 */
	public static void disPlay(String uri, ImageAware imageAware, int default_pic) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(default_pic)
				.showImageForEmptyUri(default_pic)
				.showImageOnFail(default_pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// Needs the ImageLoader to be set up first, which Appl.onCreate does.
		ImageLoader.getInstance().displayImage(uri, imageAware, options);
	}
}
