/*
 * Stand-in for AMap's BitmapDescriptor (AutoNavi's map service, not available here): a marker
 * icon, here only the hue of a default marker.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
