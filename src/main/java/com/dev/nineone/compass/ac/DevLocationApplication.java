/*
 * Application-wide holder for location. onCreate records the singleton, creates locationClient,
 * attaches locationListener and applies the settings from configureLocationClient. The listener's
 * a callback keeps the latest latitude and longitude in public fields that DevFirstActivity reads.
 * When that activity has handed over its text views, the callback also writes the values as
 * degrees, minutes and seconds with a hemisphere letter.
 */
package com.dev.nineone.compass.ac;

import android.app.Application;
import android.widget.TextView;

import com.baidu.location.a;
import com.baidu.location.b;
import com.baidu.location.d;
import com.baidu.location.g;

public class DevLocationApplication extends Application {
	public d locationClient = null; //定位客户端
	public double latitude, longitude; //经纬度
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static DevLocationApplication instance;
	/**
	 * Null until the updateLocation of DevFirstActivity or CompassFragment assigns them, again once
	 * that screen is destroyed, and a null view is skipped by the listener.
	 */
	public TextView latitudeView, longitudeView; //纬度、经度视图

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		locationClient = new d(getApplicationContext());
		locationClient.b(locationListener);
		configureLocationClient();
		com.android.client.b.a(this);
	}

	public static DevLocationApplication getInstance() {
		return instance;
	}

	/**
	 * 配置定位参数
	 */
	public void configureLocationClient() {
		// 配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
		g option = new g();
		option.c("Compass"); // 设置产品线名称
		option.a(true); // 设置GPS是否打开
		option.a("bd09ll");
		option.b("all"); // 设置需要地址信息

		option.a(300*1000); // 设置发起定位请求的间隔时间
		option.b(1); // 设置获取POI数量

		locationClient.a(option);
	}

	private b locationListener = new b() {

		@Override
		public void a(a location) {
			// A null result is ignored and the stored coordinates are kept.
			if (location == null) {return;}
			latitude = location.a(); //纬度
			longitude = location.b(); //经度
			// An exact 0 counts as no fix and leaves the view text unchanged, even though the
			// field has already been overwritten with 0.
			if (latitude != 0.0) {
				if (latitude > 0) {
					if (latitudeView != null) {
						latitudeView.setText(
								formatDegrees(latitude) + "N");
					}
				} else {
					if (latitudeView != null) {
						latitudeView.setText(
								formatDegrees(
										Math.abs(latitude)
								) + "S");
					}
				}
			}
			if (longitude != 0.0) {
				if (longitude > 0) {
					if (longitudeView != null) {
						longitudeView.setText(
								formatDegrees(longitude) + "E");
					}
				} else {
					if (longitudeView != null) {
						longitudeView.setText(
								formatDegrees(
										Math.abs(longitude)
								) + "W");
					}
				}
			}

		}

        @Override
        public void b(a location) {

        }
    };

	/**
	 * 经度、纬度格式化（度、分、秒）
	 */
	private String formatDegrees(double degree) {
		// Same conversion as in DevFirstActivity: degrees truncate to an integer, and the fraction
		// becomes whole seconds split into minutes and seconds.
		int du = (int) degree;
		int f = (int) ((degree - du) * 3600);
		int fen = f / 60;
		int miao = f % 60;
		return String.valueOf(du) + "°" + String.valueOf(fen) + "′" + String.valueOf(miao) + "″";
	}
}
