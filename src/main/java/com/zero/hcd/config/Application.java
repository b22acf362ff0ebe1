/*
 * Adds Baidu map SDK initialization after the parent class's start-up runs.
 */
package com.zero.hcd.config;

import com.baidu.mapapi.SDKInitializer;
import com.milatec.frame.config.WeApplication;

public class Application extends WeApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
	}
}
