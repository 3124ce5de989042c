/*
 * Horizontal bottom tab bar built from a labels attribute. init inflates one tab_item per label,
 * gives it an icon and text, and records its text view, badge image and container in three lists
 * indexed by tab position. A tab click first redraws the selection through setTabsDisplay, then
 * notifies the single registered listener. setLabels_image clears the bar and rebuilds it through
 * init, which resets the selection to the first tab. onMeasure keeps at least the background's
 * intrinsic height.
 */
package com.example.rydemo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.rydemo.utils.LogUtils;
import com.gb.gbly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义tabwidget
 */
public class MyTabWidget extends LinearLayout {

	private CharSequence[] mLabels = {};
	/**
	 * Selects the icon set in init: 0 and 1 assign an array, and any other value leaves
	 * mDrawableIds as it was.
	 */
	private int mLabels_image;
	private int[] mDrawableIds = null;
	private int text_select_color;
	private int text_unselect_color;

	
	/**
	 * Parallel lists: entry i of each list belongs to tab i, and setTabsDisplay and
	 * setIndicateDisplay rely on that alignment.
	 */
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();

	private List<View> mViewList = new ArrayList<View>();
	private List<ImageView> mIndicateImgs = new ArrayList<ImageView>();
	
	private OnTabSelectedListener mTabListener;
	private static final String TAG = "MyTabWidget";
	
	private Context context;

	public MyTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, 
	            R.styleable.TabWidget, defStyle, 0);
		mLabels = a.getTextArray(R.styleable.TabWidget_bottom_labels);
		mLabels_image = a.getInt(R.styleable.TabWidget_bottom_with_image, 0);
			
		// With no labels declared, this constructor returns before init, so the bar has no tabs
		// and no background, and context is not set here.
		if (mLabels == null || mLabels.length <= 0) {
			LogUtils.e(TAG, "");
			a.recycle();
			return;
		}
		a.recycle();
		
		this.context = context;
		init(context);
	}

	public MyTabWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// Assigned again because the delegated constructor skips its assignment when no labels are
		// declared.
		this.context = context;
	}
	
	/**
	 * "sicense" and unknown tags give 0 and "socail" gives 2. The views and all three lists are
	 * then cleared before init, so indexes restart at 0.
	 */
	public void setLabels_image(String tag) {
		if ("sicense".equalsIgnoreCase(tag)) {
			mLabels_image = 0;
		} else if ("socail".equalsIgnoreCase(tag)) {
			mLabels_image = 2;
		} else if ("socail".equalsIgnoreCase(tag)) {
			mLabels_image = 1;
		} else {
			mLabels_image = 0;
		}
		removeAllViews();
		mCheckedList.clear();
		mViewList.clear();
		mIndicateImgs.clear();
		init(context);
	}

	public MyTabWidget(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	private void init(final Context context) {
		text_select_color = context.getResources().getColor(R.color.tab_select);
		text_unselect_color = context.getResources().getColor(R.color.black_22);
		setOrientation(HORIZONTAL);
		setBackgroundResource(R.drawable.index_bottom_bar);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Every tab gets weight 1, so leftover width is split equally among the tabs.
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		switch (mLabels_image) {
		case 0:
			mDrawableIds = new int[] { R.drawable.stu_tab_main,
					R.drawable.zixun_tab_main, R.drawable.find_tab_main};
			break;
		case 1:
			mDrawableIds = new int[] { R.drawable.stu_tab_main,
					R.drawable.zixun_tab_main, R.drawable.find_tab_main};
			break;
		}
		
		
		// Tab i takes mDrawableIds[i], so the label count must not exceed the icon array's three
		// entries.
		final int size = mLabels.length;
		for (int i = 0; i < size; i++) {
			final int index = i;
			View tabview = inflater.inflate(R.layout.tab_item, null);
			CheckedTextView textView = (CheckedTextView) tabview
					.findViewById(R.id.item_name);
			Drawable drawable = context.getResources().getDrawable(mDrawableIds[i]);
			textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			textView.setText(mLabels[i]);
			textView.setCompoundDrawablePadding(8);
			ImageView indicateImg = (ImageView) tabview.findViewById(R.id.indicate_img);
			addView(tabview, params);
			// This tag is the index setTabsDisplay compares against when choosing the checked tab.
			textView.setTag(Integer.valueOf(index));
			mCheckedList.add(textView);
			mIndicateImgs.add(indicateImg);
			mViewList.add(tabview);
			tabview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The highlight is redrawn before the listener runs, so the listener sees the
					// new selection already applied.
					MyTabWidget.this.setTabsDisplay(context, index);
					if (mTabListener != null) {
						mTabListener.onTabSelected(index);
					}
				}
			});
			//默认选中第一个选项
			if (i == 0) {
				textView.setChecked(true);
				textView.setTextColor(text_select_color);
				tabview.setBackgroundColor(Color.parseColor("#E6F2FF"));
			} else {
				textView.setChecked(false);
				textView.setTextColor(text_unselect_color);
				tabview.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
		}
	}

	/**
	 * 显示红点
	 * @param context
	 * @param index
	 */
	public void setIndicateDisplay(final Context context, final int index, boolean isDisplay) {
		// An index at or beyond the number of built tabs is ignored.
		int size = mIndicateImgs.size();
		if (size > index) {
			ImageView indicateImg = mIndicateImgs.get(index);
			indicateImg.setVisibility(isDisplay ? VISIBLE : GONE);
		}
	}
	
	/**
	 * 如果可以切换，处理切换事件
	 * @param context
	 * @param index
	 */
	public void setTabsDisplay(final Context context, final int index) {
		int size = mCheckedList.size();
		for (int i = 0; i < size; i++) {
			CheckedTextView view = mCheckedList.get(i);
			// Matches on the stored tag rather than loop position. An out-of-range index matches
			// no tab, leaving every tab unselected.
			if (((Integer) view.getTag()).intValue() == index) {
				view.setChecked(true);
				view.setTextColor(text_select_color);
				mViewList.get(i).setBackgroundColor(Color.parseColor("#E6F2FF"));
			} else {
				view.setChecked(false);
				view.setTextColor(text_unselect_color);
				mViewList.get(i).setBackgroundColor(Color.parseColor("#FFFFFF"));

			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// 只有精确测量模式才采用给定的宽高，否则按0处理
		int width = widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize : 0;
		int height = heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize : 0;
		// 宽度取测量宽度与给定宽度中的较大值
		width = Math.max(getMeasuredWidth(), width);
		// 获取背景图片，并按照背景图片定制本身的高度
		height = Math.max(getBackground().getIntrinsicHeight(), height);

		setMeasuredDimension(width, height);
	}
	
	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}
	
	/**
	 * Only one listener is kept, and a later call replaces the earlier one.
	 */
	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mTabListener = listener;
	}
}
