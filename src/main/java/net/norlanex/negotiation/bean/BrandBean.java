/*
 * Holds one brand as plain fields with a getter and setter for each: id, name, logo, type name,
 * level name, and the shop counts in the city and in the country. The counts are strings, so they
 * are shown as given and must be parsed before any arithmetic.
 */
package net.norlanex.negotiation.bean;

/**
 * Brand row: id, name, logo, type and level names, and how many shops it has in the city and in the country.
 */
public class BrandBean {
	private String id;
	/**
	 * Shop counts are strings; a field that is never set stays null.
	 */
	private String city_poi_num;
	private String country_poi_num;
	private String level_name;
	private String logo;
	private String name;
	private String type_name;

	public String getCity_poi_num() {
		return city_poi_num;
	}

	public String getCountry_poi_num() {
		return country_poi_num;
	}

	public String getLevel_name() {
		return level_name;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getType_name() {
		return type_name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCity_poi_num(String city_poi_num) {
		this.city_poi_num = city_poi_num;
	}

	public void setCountry_poi_num(String country_poi_num) {
		this.country_poi_num = country_poi_num;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
