/*
 * Stand-in for the location service SDK (not rebuilt). It reports the device's
 * location as android.location.LocationManager gives it: the last known fix at
 * start, then each update from every provider the device has. Province, city and
 * the other place names come from android.location.Geocoder. With no location (or
 * no permission) it reports a non-zero error code with its reason.
 * Every fix is reported with the provider "lbs" (a network-style fix), so the
 * app's LocationUtils reads its province; the platform provider is kept in
 * getLocationDetail().
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

	static final String PROVIDER = "lbs";

	static final int LOCATION_TYPE_GPS = 1;
	static final int LOCATION_TYPE_NETWORK = 2;

	static final int ERROR_NO_SERVICE = 1;
	static final int ERROR_NO_PERMISSION = 2;
	static final int ERROR_NO_LOCATION = 3;

	private static final long MIN_TIME_MS = 2000;
	private static final float MIN_DISTANCE_M = 10;

	private final Context context;
	private final LocationManager locationManager;
	private AMapLocationListener listener;

	private final LocationListener systemListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(toAMapLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null
				? context.getApplicationContext() : context;
		this.locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		if (locationManager == null) {
			report(error(ERROR_NO_SERVICE, "no location service"));
			return;
		}
		locationManager.removeUpdates(systemListener);
		Location last = null;
		boolean denied = false;
		boolean listening = false;
		for (String provider : locationManager.getAllProviders()) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			try {
				Location known = locationManager.getLastKnownLocation(provider);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
				locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M,
						systemListener, Looper.getMainLooper());
				listening = true;
			} catch (SecurityException e) {
				denied = true;
			}
		}
		if (last != null) {
			report(toAMapLocation(last));
		} else if (denied && !listening) {
			report(error(ERROR_NO_PERMISSION, "location permission missing"));
		} else {
			report(error(ERROR_NO_LOCATION, "no location yet"));
		}
	}

	private void report(AMapLocation location) {
		if (listener != null) {
			listener.onLocationChanged(location);
		}
	}

	private AMapLocation error(int code, String info) {
		AMapLocation location = new AMapLocation(PROVIDER);
		location.setErrorCode(code);
		location.setErrorInfo(info);
		location.setLocationDetail(info);
		return location;
	}

	private AMapLocation toAMapLocation(Location fix) {
		AMapLocation location = new AMapLocation(fix);
		location.setProvider(PROVIDER);
		location.setLocationDetail(fix.getProvider());
		location.setLocationType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
				? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK);
		fillAddress(location);
		return location;
	}

	/**
	 * Place names from the Geocoder, in Chinese (the app matches the province against its own
	 * Chinese names). Runs on the caller's thread; without a result the names stay empty.
	 */
	private void fillAddress(AMapLocation location) {
		if (!Geocoder.isPresent()) {
			return;
		}
		try {
			List<Address> list = new Geocoder(context, Locale.SIMPLIFIED_CHINESE)
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return;
			}
			Address address = list.get(0);
			location.setCountry(nonNull(address.getCountryName()));
			location.setProvince(nonNull(address.getAdminArea()));
			location.setCity(nonNull(address.getLocality()));
			location.setDistrict(nonNull(address.getSubLocality()));
			location.setPoiName(nonNull(address.getFeatureName()));
			if (address.getMaxAddressLineIndex() >= 0) {
				location.setAddress(nonNull(address.getAddressLine(0)));
			}
		} catch (IOException e) {
			// no network or no geocoding service: the names stay empty
		} catch (IllegalArgumentException e) {
			// latitude or longitude out of range
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
