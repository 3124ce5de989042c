/*
 * Discover tab with two text tabs above a ViewPager of two child fragments. Tab clicks set the
 * pager's page, and every page change, whether from a click or a swipe, recolors the tabs through
 * setTopSelected, so the tabs and pages stay in step. initData builds the page list, hands the
 * pager to the left page, and installs the adapter only on a later main-thread pass.
 */
package com.example.rydemo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.rydemo.BaseFragment;
import com.example.rydemo.adapters.TwoViewPagerAdapter;
import com.gb.gbly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现：顶部两个标签，下面ViewPager放左右两个列表
 */
public class ThridFragment extends BaseFragment {

	private View parentView;
	private TextView tv_left;
	private TextView tv_right;
	private ViewPager mViewPager;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout parameters on the layout's root are not applied.
		parentView = inflater.inflate(R.layout.fragment_thrid, null);
		return parentView;
	}

	@Override
	public void initViews() {
		tv_left = (TextView) parentView.findViewById(R.id.tv_myjt);
		tv_right = (TextView) parentView.findViewById(R.id.tv_jkkp);
		mViewPager = (ViewPager) parentView.findViewById(R.id.viewPager);
	}

	@Override
	public void initListeners() {
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTopSelected(position);
			}
		});
	}

	@Override
	public void initData() {
		ThridLeftFragment leftFragment = new ThridLeftFragment();
		leftFragment.setViewPager(mViewPager);
		// Cleared first so that a second initData call, made when the view is created again, does
		// not leave four pages.
		fragments.clear();
		fragments.add(leftFragment);
		fragments.add(new ThridRightFragment());
		// Colors tab 0 at once, since no page-change event fires for the first page.
		setTopSelected(0);
		// 两个页面和本页在同一个FragmentManager里，要等本页的事务执行完再设置适配器
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				mViewPager.setAdapter(new TwoViewPagerAdapter(
						getActivity().getSupportFragmentManager(), fragments));
			}
		});
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv_myjt:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_jkkp:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 选中的标签用thridtop_yes，另一个用thridtop_no
	 */
	private void setTopSelected(int position) {
		int yes = getResources().getColor(R.color.thridtop_yes);
		int no = getResources().getColor(R.color.thridtop_no);
		// Position 0 colors the left tab and 1 the right one; any other value leaves both in the
		// unselected color.
		tv_left.setTextColor(position == 0 ? yes : no);
		tv_right.setTextColor(position == 1 ? yes : no);
	}
}
