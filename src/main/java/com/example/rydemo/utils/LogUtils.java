/*
 * Log wrappers that print only in debug builds, as BuildConfig.DEBUG decides.
 */
package com.example.rydemo.utils;

import android.util.Log;

import com.gb.gbly.BuildConfig;

/**
 * 日志工具，调试版输出
 */
public class LogUtils {

	private static final boolean DEBUG = BuildConfig.DEBUG;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text null instead of passing null to
			// Log.
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}
}
