package net.norlanex.negotiation.bean;

/**
 * District (area) of a city: id and name.
 */
public class AreaBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
