/*
 * Clears the launcher icon badge by broadcasting a badge update with count 0 for this package and,
 * when it is found, for its launcher activity class.
 */
package com.example.rydemo.badger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标
 */
public class BadgeUtil {

	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	/**
	 * 清除角标（发送数量为0的角标广播）
	 */
	public static void resetBadgeCount(Context context) {
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", 0);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		String launcherClass = getLauncherClassName(context);
		if (launcherClass != null) {
			intent.putExtra("badge_count_class_name", launcherClass);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * Returns the class of the activity the launcher starts for this package, or null when the
	 * package has no launch intent or that intent names no component.
	 */
	private static String getLauncherClassName(Context context) {
		Intent launch = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		if (launch == null) {
			return null;
		}
		ComponentName component = launch.getComponent();
		return component == null ? null : component.getClassName();
	}
}
