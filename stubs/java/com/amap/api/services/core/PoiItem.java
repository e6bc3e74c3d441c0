/*
 * Stand-in for AMap's PoiItem (AutoNavi's place search service, not available here): a plain
 * place record.
 */
package com.amap.api.services.core;

public class PoiItem {
	private final String title;
	private final String provinceName;
	private final String cityName;
	private final String adName;
	private final String snippet;

	/**
	 * Province, city and district names come straight from this constructor; AMap's own PoiItem
	 * constructor takes an id, a point, a title and a snippet.
	 */
	public PoiItem(String title, String provinceName, String cityName, String adName, String snippet) {
		this.title = title;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.adName = adName;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdName() {
		return adName;
	}

	public String getSnippet() {
		return snippet;
	}
}
