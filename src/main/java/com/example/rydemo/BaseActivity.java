/*
 * Base for activities. onCreate runs findViews, init and setListeners in that order, so a subclass
 * must set its layout in findViews before init touches any view. Every click registered with this
 * activity as the listener goes to widgetClick. A single LoadingDialog is created on the first
 * showLoading and reused after that.
 */
package com.example.rydemo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.rydemo.viewutils.LoadingDialog;

/**
 * Activity基类：onCreate中依次调用findViews、init、setListeners，点击事件交给widgetClick
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context context;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the three hooks run so that they can already use context.
		context = this;
		findViews();
		init();
		setListeners();
	}

	/** 加载布局、查找控件 */
	protected abstract void findViews();

	/** 初始化数据 */
	protected abstract void init();

	/** 设置监听 */
	protected abstract void setListeners();

	/** 处理点击事件 */
	protected abstract void widgetClick(View v);

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/**
	 * 显示加载框，界面已关闭时LoadingDialog不再显示
	 */
	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show(false);
	}

	/**
	 * 关闭加载框，未显示过时不做处理
	 */
	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
