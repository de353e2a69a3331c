/*
 * 代替百度导航 SDK（Baidu Navi）的 BNRoutePlanNode（算路节点）。
 */
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {

	/**
	 * Offers only WGS84; the real enum has more coordinate types.
	 */
	public enum CoordinateType {
		WGS84
	}

	private final double longitude;
	private final double latitude;
	private final String name;
	private final String description;
	private final CoordinateType coordinateType;

	public BNRoutePlanNode(double longitude, double latitude, String name, String description,
			CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.description = description;
		this.coordinateType = coordinateType;
	}
}
