/*
 * Holds one brand tile as strings; BrandGridViewAdapter shows the name and passes the logo to
 * ImageLoader as the image URI.
 */
package net.norlanex.negotiation.brand.bean;

/**
 * Brand tile: id, name and logo.
 */
public class BrandFilesBean {
	private String id;
	private String logo;
	private String name;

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
