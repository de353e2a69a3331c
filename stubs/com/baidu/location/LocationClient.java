/*
 * 代替百度定位 SDK（Baidu Location）的 LocationClient。
 * 这里连不到定位服务：start() 在主线程把一个“没有定位结果”的 BDLocation 交给注册的监听器。
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Delivers one failure result per call and never repeats, whatever scan span the option sets,
	 * unlike the real client.
	 */
	public void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = new BDLocation(BDLocation.TypeServerError);
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
