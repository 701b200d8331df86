/*
 * Initializes the platform SDK with the app number once, at process start, before any activity
 * uses its singleton.
 */
package com.quatetia.demo;

import android.app.Application;

import com.quatetia.sdk.QuatetiaSDK;

/**
 * Unity java调用demo文件EskyfunSDK用于java与Unity交互，没用的可以删除
 */
public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		//以官網appNo1069的應用為範列，請根據自己的應用填寫對應的Appno
		QuatetiaSDK.initSDK("1069");
	}
	
}
