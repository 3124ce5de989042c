/*
 * Application object that starts app-wide services and holds shared values. onCreate publishes the
 * instance through getAppIns and sets up the image loader with default settings, which
 * UniversalImageLoadTool.disPlay relies on. It then starts location updates, whose results
 * LocationUtils turns into text that is logged. The string fields are plain holders that other
 * classes set and read; MyReceiver, for example, stores the text of the opened notification here.
 */
package com.example.rydemo;

import android.app.Application;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.example.rydemo.utils.LocationUtils;
import com.example.rydemo.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局Application：保存城市、咨询链接等共享数据，初始化图片加载和定位
 */
public class Appl extends Application {

	/**
	 * Null until onCreate runs, which happens before any activity or receiver of the process is
	 * created.
	 */
	private static Appl appIns;

	private String city;// 城市编码
	private String cityName;// 定位得到的省份名称
	private String consultLink;
	private String framePhone;
	private String frameconsultLink;
	private String notificationContent;// 点开的通知内容

	private AMapLocationClient locationClient;

	public static Appl getAppIns() {
		return appIns;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appIns = this;
		// 图片加载默认配置
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		initLocation();
	}

	/**
	 * 启动定位，每次定位结果交给LocationUtils处理
	 */
	private void initLocation() {
		// Uses the application context so the location client does not hold on to any activity.
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// Runs for every fix, but the result only reaches the log, and only in debug
				// builds, since LogUtils drops output otherwise.
				String result = LocationUtils.getLocationStr(location);
				LogUtils.i("location", result);
			}
		});
		locationClient.startLocation();
	}

	/**
	 * 设备号(ANDROID_ID)
	 */
	public String getDevice_id() {
		// Reads ANDROID_ID from the system settings again on each call.
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getConsultLink() {
		return consultLink;
	}

	public void setConsultLink(String consultLink) {
		this.consultLink = consultLink;
	}

	public String getFramePhone() {
		return framePhone;
	}

	public void setFramePhone(String framePhone) {
		this.framePhone = framePhone;
	}

	public String getFrameconsultLink() {
		return frameconsultLink;
	}

	public void setFrameconsultLink(String frameconsultLink) {
		this.frameconsultLink = frameconsultLink;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}
}
