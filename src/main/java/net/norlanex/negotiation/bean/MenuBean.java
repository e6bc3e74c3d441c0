package net.norlanex.negotiation.bean;

/**
 * A row of My Account's menu: its title, its icon, and the page it opens (empty for the rows that
 * open a screen of the app).
 */
public class MenuBean {
	private String title;
	private int icon;
	private String url;

	public MenuBean(String title, int icon, String url) {
		this.title = title;
		this.icon = icon;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}
}
