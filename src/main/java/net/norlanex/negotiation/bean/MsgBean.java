/*
 * Holds one system notice as four strings behind plain accessors, with no parsing. Each field is
 * null until its setter runs.
 */
package net.norlanex.negotiation.bean;

/**
 * System notice.
 */
public class MsgBean {
	private String id;
	private String content;
	private String time;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
