package net.norlanex.negotiation.bean;

/**
 * Brand row: name, logo, type and level names, and how many shops it has in the city and in the country.
 */
public class BrandBean {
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
}
