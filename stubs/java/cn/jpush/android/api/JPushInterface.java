/*
 * Stand-in for the push service SDK (not rebuilt): only the members the app calls.
 * The push service itself is not part of this build; a run or test sends the
 * "notification opened" broadcast itself, with the action and extras named here.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** Broadcast action: the user opened a notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";
	/** String extra: the notification's text. */
	public static final String EXTRA_ALERT = "cn.jpush.android.api.EXTRA_ALERT";
	/** String extra: the push's extra fields, a JSON object. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA_EXTRA";

	private JPushInterface() {
	}

	/** Activity resumed: nothing to report without the push service. */
	public static void onResume(Context context) {
	}

	/** Activity paused: nothing to report without the push service. */
	public static void onPause(Context context) {
	}
}
