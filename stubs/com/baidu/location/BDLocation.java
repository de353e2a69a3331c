/*
 * 代替百度定位 SDK（Baidu Location）的 BDLocation（一次定位结果）。
 * 这里只会有“定位失败”的结果：没有城市，经纬度为 0。
 */
package com.baidu.location;

public class BDLocation {

	/** 定位失败：没有连上定位服务 */
	public static final int TypeServerError = 167;

	private final int locType;
	private double latitude;
	private double longitude;
	private String city;

	BDLocation(int locType) {
		this.locType = locType;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
