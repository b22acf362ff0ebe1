package com.milatec.frame.listener;

import com.baidu.location.BDLocation;

/**
 * Called by WeApplication.startBDLocation once a fix has been stored in getLocationInfo().
 */
public interface LocationListener {

	public void onReceiveLocation(BDLocation location);
}
