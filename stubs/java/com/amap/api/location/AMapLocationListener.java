/*
 * Stand-in for AMap's location listener (AutoNavi's location service, not available here).
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
