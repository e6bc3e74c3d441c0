/*
 * Holds one favourite news item as strings behind plain accessors, with no parsing. add_time stays
 * text, so callers convert it themselves.
 */
package net.norlanex.negotiation.bean;

/**
 * Favourite news item. add_time is a unix time in seconds.
 */
public class NewsFavBean {
	/**
	 * Text of a count of seconds. A caller building a java.util.Date must parse it and multiply by
	 * 1000, so "90" gives 90000 ms.
	 */
	private String add_time;
	private String fav_id;
	private String img_url;
	private String news_id;
	private String title;
	private String url;
	private String name;
	private String summary;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getFav_id() {
		return fav_id;
	}

	public void setFav_id(String fav_id) {
		this.fav_id = fav_id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
