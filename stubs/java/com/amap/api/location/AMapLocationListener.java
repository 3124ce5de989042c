/*
 * Stand-in for the location service SDK (not rebuilt): the listener the app's
 * Application registers; AMapLocationClient calls it with each result.
 */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
