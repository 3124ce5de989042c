/*
 * Banner view that shows one ImageView per ADInfo in a ViewPager, with a row of dots below.
 * setImageResources rebuilds the pages and the dots, and every page change, manual or automatic,
 * lights the matching dot through showDot. A repeating task on the main-thread Handler advances
 * one page every CYCLE_DELAY ms and wraps from the last page to the first. The task is removed and
 * posted again on each setImageResources call and each window attach, and removed on detach, so
 * only one copy stays queued.
 */
package com.example.rydemo.imagecycleview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.rydemo.bean.ADInfo;
import com.gb.gbly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告：每个ADInfo一页，底部圆点指示当前页，每隔4秒自动翻到下一页。
 */
public class ImageCycleView extends LinearLayout {

	/**
	 * Delay in milliseconds between automatic page turns.
	 */
	private static final long CYCLE_DELAY = 4000;
	private static final int DOT_ON = 0xFFFFFFFF;
	private static final int DOT_OFF = 0xFF888888;

	private ViewPager mPager;
	private LinearLayout mDotGroup;
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			int count = mImageViews.size();
			// With three images, page 2 moves to (2+1)%3 = 0. With zero or one image nothing
			// moves, but the task keeps rescheduling itself.
			if (count > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
			}
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		super(context);
		init(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
		mPager = (ViewPager) findViewById(R.id.pager_banner);
		mDotGroup = (LinearLayout) findViewById(R.id.viewGroup);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * 设置轮播的图片
	 * @param infos 每页一个
	 * @param listener 加载网络图片、点击回调
	 * @param type "draw"：url是drawable资源id；"http"：url是图片地址，交给listener加载
	 */
	public void setImageResources(final ArrayList<ADInfo> infos, final ImageCycleViewListener listener, String type) {
		// Stops the pending turn so that the new page set starts with a full delay from now.
		mHandler.removeCallbacks(mCycleTask);
		// A new list, so the adapter built on the old list still refers to that old list.
		mImageViews = new ArrayList<ImageView>();
		mDotGroup.removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		// 6 dp in pixels: at density 2.0 a dot is 12 px square, with 6 px margins on each side.
		int dotSize = (int) (6 * density);
		for (int i = 0; i < infos.size(); i++) {
			final ADInfo info = infos.get(i);
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if ("draw".equals(type)) {
				// For the draw type, url must hold a whole number; any other text makes
				// Integer.parseInt throw NumberFormatException.
				imageView.setImageResource(Integer.parseInt(info.getUrl()));
			} else if (listener != null) {
				// Any other type needs a listener to load the picture; without one the ImageView
				// stays empty.
				listener.displayImage(info.getUrl(), imageView);
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageClick(info, position, v);
					}
				}
			});
			mImageViews.add(imageView);

			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.setMargins(dotSize / 2, 0, dotSize / 2, 0);
			mDotGroup.addView(dot, lp);
		}
		mPager.setAdapter(new CyclePagerAdapter(mImageViews));
		mPager.setCurrentItem(0, false);
		showDot(0);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	private void showDot(int position) {
		for (int i = 0; i < mDotGroup.getChildCount(); i++) {
			// Dots and pages share indexes, so the dot at position turns white and all the others
			// turn grey.
			mDotGroup.getChildAt(i).setBackgroundColor(i == position ? DOT_ON : DOT_OFF);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	/**
	 * Adapter over a fixed list: each page is the ImageView at that index, added to the pager when
	 * needed and removed when dropped.
	 */
	private static class CyclePagerAdapter extends PagerAdapter {
		private final List<ImageView> views;

		CyclePagerAdapter(List<ImageView> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = views.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播图的加载与点击
	 */
	public static interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(ADInfo info, int position, View imageView);
	}
}
