/*
 * A ListView that turns drags at the top into a pull-to-refresh header and drags at the bottom
 * into a pull-to-load footer; tapping the footer also loads more. onTouchEvent divides each move
 * by the damping factor and adds it to the header height or the footer's bottom padding. On
 * release, a pull past the threshold calls the listener's onRefresh or onLoadMore and sets a busy
 * flag. The caller clears that flag with stopRefresh or stopLoadMore; while it is set, pulls of
 * that kind are ignored.
 */
package com.example.rydemo.xlistviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gb.gbly.R;

/**
 * 下拉刷新、点击或上拉加载更多的ListView。
 * 顶部的刷新头和底部的加载脚是列表自己的头尾视图（头在调用者的头视图之前）。
 */
public class XListView extends ListView {

	/** 下拉、上拉距离的阻尼系数 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 松开即刷新/加载的距离(dp) */
	private static final int PULL_DP = 60;

	/**
	 * Raw Y of the previous touch. -1 means no gesture is in progress.
	 */
	private float mLastY = -1;
	private IXListViewListener mListener;
	/**
	 * Release threshold in pixels, for example 120 px at density 2.0. It is also the height the
	 * header holds while refreshing.
	 */
	private int mPullDistance;

	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private int mFooterPull;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mPullDistance = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout header = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The header starts at zero height, so it takes no space until it is pulled.
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// While a refresh runs the header is left open; stopRefresh collapses it later.
		if (!enable && !mPullRefreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling drops any load that is in progress, so the footer shows its idle hint
			// again.
			mPullLoading = false;
			setFooterLoading(false);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			setFooterPull(0);
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** 刷新结束，收起刷新头 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/** 加载结束，加载脚回到“查看更多” */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0, so an upward drag can close the header but never invert it.
		if (height < 0) {
			height = 0;
		}
		mHeaderHeight = height;
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			// The header is ready only strictly past the threshold. With 120 px, a height of 121
			// flips the arrow to 180 degrees and shows the release hint.
			boolean ready = height > mPullDistance;
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(ready ? 180 : 0);
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterPull(int pull) {
		mFooterPull = pull < 0 ? 0 : pull;
		// The pull shows as bottom padding on the footer content, which stretches the footer
		// upward.
		mFooterContent.setPadding(0, 0, 0, mFooterPull);
		if (!mPullLoading) {
			mFooterHint.setText(mFooterPull > mPullDistance ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(loading ? View.GONE : View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Keeps a tap and a pull from both starting a load, and blocks loading while it is
		// disabled.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// With no DOWN seen since the last release, this move becomes the starting point and
			// gives a zero delta.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch wins over the footer branch. A downward drag opens the header only
			// when the first row is shown, and an upward drag keeps shrinking it while it is open.
			// For example, a 90 px drag adds 50 px (90 / 1.8).
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// Upward drags have a negative delta, so subtracting grows the pull. For example,
				// 36 px upward adds 20 px.
				setFooterPull(mFooterPull - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// An open header either snaps to the threshold height and starts a refresh, or
			// collapses to zero.
			if (mHeaderHeight > 0 && !mPullRefreshing) {
				if (mEnablePullRefresh && mHeaderHeight > mPullDistance) {
					mPullRefreshing = true;
					setHeaderHeight(mPullDistance);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > 0) {
				// The decision is taken before the reset, because setFooterPull(0) clears
				// mFooterPull.
				boolean load = mFooterPull > mPullDistance;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		default:
			break;
		}
		// Every event still reaches ListView, so normal scrolling and row clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
