/*
 * Holds one shop of a brand as plain strings, filled through setters and read by
 * BrandBusinessAdapter. Each value stays null until it is set.
 */
package net.norlanex.negotiation.brand.bean;

/**
 * Shop of a brand.
 */
public class BrandBusinessBean {
	private String brandName;
	private String id;
	private String address;
	private String areaName;
	private String brandId;
	/**
	 * Kept as display text. A null or empty value makes BrandBusinessAdapter hide the distance
	 * field.
	 */
	private String distance;
	private String imgUrl;

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
