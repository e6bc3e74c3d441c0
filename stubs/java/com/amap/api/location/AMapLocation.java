/*
 * Stand-in for AMap's location fix (AutoNavi's location service, not available here): a plain
 * android.location.Location.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(String provider) {
		super(provider);
	}
}
