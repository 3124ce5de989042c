/*
 * Stand-in for the location service SDK (not rebuilt): one location result, an
 * android.location.Location plus the place names and the error state that the
 * app's LocationUtils reads. AMapLocationClient fills it.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	private int errorCode;
	private String errorInfo = "";
	private int locationType;
	private String country = "";
	private String province = "";
	private String city = "";
	private String cityCode = "";
	private String district = "";
	private String adCode = "";
	private String address = "";
	private String poiName = "";
	private String locationDetail = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	/** 0 when the location is valid, otherwise the reason it is missing. */
	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	/** Where the fix came from (AMapLocationClient.LOCATION_TYPE_*). */
	public int getLocationType() {
		return locationType;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getAddress() {
		return address;
	}

	public String getPoiName() {
		return poiName;
	}

	/** Number of satellites used, as the GPS fix reports it in its extras; 0 otherwise. */
	public int getSatellites() {
		Bundle extras = getExtras();
		return extras == null ? 0 : extras.getInt("satellites", 0);
	}

	/** The platform provider that gave the fix, or what went wrong. */
	public String getLocationDetail() {
		return locationDetail;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	void setCountry(String country) {
		this.country = country;
	}

	void setProvince(String province) {
		this.province = province;
	}

	void setCity(String city) {
		this.city = city;
	}

	void setDistrict(String district) {
		this.district = district;
	}

	void setAddress(String address) {
		this.address = address;
	}

	void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	void setLocationDetail(String locationDetail) {
		this.locationDetail = locationDetail;
	}
}
