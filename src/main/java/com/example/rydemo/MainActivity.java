/*
 * Main screen whose bottom tab bar switches among three fragments in one container. Each fragment
 * is added once, tagged main_tab_ plus its index, and after that is only hidden or shown, so its
 * state survives tab changes. init recovers any fragments already in the FragmentManager by tag,
 * then selects tab 0. onTabSelected also updates the tab widget and serves as the listener for its
 * taps.
 */
package com.example.rydemo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.example.rydemo.fragments.OneFragment;
import com.example.rydemo.fragments.ThridFragment;
import com.example.rydemo.fragments.TwoFragment;
import com.example.rydemo.views.MyTabWidget;
import com.gb.gbly.R;

/**
 * 主界面：底部三个标签（首页、咨询、发现）切换三个Fragment
 */
public class MainActivity extends BaseActivity implements MyTabWidget.OnTabSelectedListener {

	private static final String TAG_PREFIX = "main_tab_";

	private MyTabWidget mTabWidget;
	private Fragment[] mFragments = new Fragment[3];
	/**
	 * -1 means no tab has been chosen yet, so the first onTabSelected(0) is not skipped as a
	 * repeat.
	 */
	private int mIndex = -1;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_main);
		mTabWidget = (MyTabWidget) findViewById(R.id.tab_widget);
	}

	@Override
	protected void init() {
		// 界面重建时取回已添加的Fragment
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < mFragments.length; i++) {
			// Null when the activity starts fresh; after recreation it is the restored fragment,
			// so that fragment is not added a second time.
			mFragments[i] = fm.findFragmentByTag(TAG_PREFIX + i);
		}
		onTabSelected(0);
	}

	@Override
	protected void setListeners() {
		mTabWidget.setOnTabSelectedListener(this);
	}

	@Override
	protected void widgetClick(View v) {

	}

	/**
	 * 切换标签：第一次选中时添加对应Fragment，其余隐藏
	 */
	@Override
	public void onTabSelected(int index) {
		if (index == mIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			if (i != index && mFragments[i] != null) {
				ft.hide(mFragments[i]);
			}
		}
		if (mFragments[index] == null) {
			mFragments[index] = createFragment(index);
			ft.add(R.id.content_frame, mFragments[index], TAG_PREFIX + index);
		} else {
			ft.show(mFragments[index]);
		}
		ft.commit();
		mIndex = index;
		mTabWidget.setTabsDisplay(context, index);
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case 1:
			return new TwoFragment();
		case 2:
			return new ThridFragment();
		// Index 0, and any value other than 1 or 2, gives OneFragment.
		default:
			return new OneFragment();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
