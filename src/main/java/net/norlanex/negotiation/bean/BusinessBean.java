/*
 * Holds one shop found by a search: id, name, logo, address, distance and area name, each a string
 * with a setter. The distance is kept as the given text, with no unit or parsing applied.
 */
package net.norlanex.negotiation.bean;

/**
 * Shop found by the business search.
 */
public class BusinessBean {
	private String address;
	private String area_name;
	private String distance;
	private String id;
	private String logo;
	private String name;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
