/*
 * Base for fragments. The activity is kept from onAttach, and onViewCreated runs after
 * onCreateView has returned the root view; it then calls initViews, initListeners and initData in
 * that order. Clicks that use this fragment as the listener go to widgetClick. One LoadingDialog
 * is built lazily on the attached activity.
 */
package com.example.rydemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.rydemo.viewutils.LoadingDialog;

/**
 * Fragment基类：onCreateView之后依次调用initViews、initListeners、initData，点击事件交给widgetClick
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Activity mContext;
	private LoadingDialog loadingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		initListeners();
		initData();
	}

	public abstract void initViews();

	public abstract void initListeners();

	public abstract void initData();

	protected abstract void widgetClick(View v);

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	public void showLoading() {
		// Before onAttach there is no activity to build the dialog on, so nothing is shown.
		if (mContext == null) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mContext);
		}
		loadingDialog.show(false);
	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
