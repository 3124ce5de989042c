/*
 * Keeps one lazily created, shared AppManager and finishes a given Activity unless it is null or
 * already finishing.
 */
package com.example.rydemo;

import android.app.Activity;

/**
 * Activity管理
 */
public class AppManager {

	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
