/*
 * Turns an AMapLocation into multi-line text and formats timestamps for it. On success it writes
 * the source type, coordinates, accuracy and provider, then either the GPS-only fields or the
 * address fields. On failure it writes the error code, error info and location detail. Both
 * branches end with the current time. Both methods are static synchronized and share one
 * SimpleDateFormat, so they are serialized on the class and never format with that shared object
 * at the same time.
 */
package com.example.rydemo.utils;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.example.rydemo.Appl;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocationUtils {
	private static SimpleDateFormat sdf = null;

	/**
	 * Returns null for a null location; otherwise getErrorCode() picks the branch, with 0 taking
	 * the success path and any other value the error path.
	 */
	public static synchronized String getLocationStr(AMapLocation location) {
		if (null == location) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		if (location.getErrorCode() == 0) {
			sb.append(""); // 定位成功回调信息，设置相关消息
			sb.append("" + location.getLocationType() + "\n");// 获取当前定位结果来源，如网络定位结果，详见定位类型表
			sb.append("" + location.getLongitude() + "\n");// 获取经度
			sb.append("" + location.getLatitude() + "\n");// 获取纬度
			sb.append("" + location.getAccuracy() + "");// 获取精度信息
			sb.append("" + location.getProvider() + "\n");// 定位提供者
			if (location.getProvider().equalsIgnoreCase(
					android.location.LocationManager.GPS_PROVIDER)) {
				// 以下信息只有提供者是GPS时才会有
				sb.append("" + location.getSpeed() + "");// 速度信息，
															// 单位:m/s。只有Provider为GPS的时候才有
				sb.append("" + location.getBearing() + "\n");// 获取方位角信息，只有Provider为GPS的时候才有
				sb.append("" + location.getSatellites() + "\n");// /获取当前可见的卫星数目，只有Provider为GPS的时候才有
			} else {
				// 以下信息只有提供者是WIFI和基站(Cell)才会有
				sb.append("" + location.getCountry() + "\n");// 国家信息
				
				// Side effect: a non-empty province is stored on the application object as its
				// city name, so an empty province leaves the previously stored name in place.
				Appl appl = Appl.getAppIns();
				if (!TextUtils.isEmpty(location.getProvince())) {
					appl.setCityName(location.getProvince());
				}
				sb.append("" + location.getProvince() + "\n");// 省信息
				sb.append("" + location.getCity() + "\n");// 城市信息
				sb.append("" + location.getCityCode() + "\n");// 城市编码
				sb.append("" + location.getDistrict() + "\n");// 区县信息
				sb.append("" + location.getAdCode() + "\n");// 地区编码
				sb.append("" + location.getAddress() + "\n");// 地址信息
				sb.append("" + location.getPoiName() + "\n");// 获取当前定位点的POI信息
				sb.append("" + formatUTC(location.getTime(), "")
						+ "\n");// 获取定位时间
			}
		} else {
			// 定位失败
			sb.append(""); // 定位错误返回信息
			sb.append("" + location.getErrorCode() + "\n");// 错误码详细可见定位错误码表
			sb.append("" + location.getErrorInfo() + "\n");// 错误信息详细可见定位错误码表
			sb.append("" + location.getLocationDetail() + "\n");// 定位详情信息
		}
		sb.append("" + formatUTC(System.currentTimeMillis(), "")
				+ "\n");// 定位完成的时间
		return sb.toString();
	}

	
	 /**
	  * 格式化时间（默认格式 yyyy-MM-dd HH:mm:ss）
	  * @param l 时间数值，不大于0时取当前时间
	  * @param strPattern 时间格式
	  * @return 返回字符时间
	  */
	 public synchronized static String formatUTC(long l, String strPattern) {
		 if (TextUtils.isEmpty(strPattern)) {
		  strPattern = "yyyy-MM-dd HH:mm:ss";
		 }
		 // The formatter is built once and then reused. Later calls re-apply the pattern, and an
		 // empty pattern switches it back to the default "yyyy-MM-dd HH:mm:ss".
		 if (sdf == null) {
		  try {
		   sdf = new SimpleDateFormat(strPattern, Locale.CHINA);
		  } catch (Throwable e) {
		  }
		 } else {
		  sdf.applyPattern(strPattern);
		 }
		 // Non-positive times fall back to now, so l = 0 formats the current clock.
		 if (l <= 0) {
			 l = System.currentTimeMillis();
		 }
		 // If construction threw, sdf stays null and the call returns "NULL". The next call tries
		 // construction again because sdf is still null.
		 return sdf == null ? "NULL" : sdf.format(l);
}
}
