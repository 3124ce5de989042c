/*
 * Reads the app's own versionName from the package manager and gives an empty string if the
 * package lookup fails.
 */
package com.example.rydemo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 其他工具
 */
public class MoreUtils {

	/**
	 * 当前版本名(versionName)
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
