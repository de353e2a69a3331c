/*
 * 代替百度定位 SDK（Baidu Location）的 BDLocationListener（定位结果监听）。
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
