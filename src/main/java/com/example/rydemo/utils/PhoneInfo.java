/*
 * Looks up the telephony service once and reads the device's own line number from it.
 */
package com.example.rydemo.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机信息
 */
public class PhoneInfo {

	private TelephonyManager telephonyManager;

	public PhoneInfo(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 本机号码，取不到（无权限、无SIM卡）时返回null
	 */
	public String getNativePhoneNumber() {
		// No telephony service means no number.
		if (telephonyManager == null) {
			return null;
		}
		try {
			// The platform call can also return null or empty text when no number is known.
			return telephonyManager.getLine1Number();
		} catch (SecurityException e) {
			// 没有读取电话状态的权限
			LogUtils.e("PhoneInfo", String.valueOf(e.getMessage()));
			return null;
		}
	}
}
