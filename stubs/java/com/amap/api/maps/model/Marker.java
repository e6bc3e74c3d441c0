/*
 * Stand-in for AMap's Marker (AutoNavi's map service, not available here): a marker added to the
 * stand-in map, drawn nowhere.
 */
package com.amap.api.maps.model;

public final class Marker {
	private final LatLng position;
	private final String title;
	private final String snippet;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
