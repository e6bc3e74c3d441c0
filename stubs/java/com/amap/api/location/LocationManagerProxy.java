/*
 * Stand-in for AMap's LocationManagerProxy (AutoNavi's location service, not available here). It
 * never gives a fix: requests are accepted and nothing is ever reported, so callers end on their
 * own timeout.
 */
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
	}

	public void removeUpdates(AMapLocationListener listener) {
	}

	public void destroy() {
	}
}
