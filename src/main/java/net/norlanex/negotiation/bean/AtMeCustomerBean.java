package net.norlanex.negotiation.bean;

/**
 * "@me" notice: who mentioned the user, on which customer, and the record (talkId) or schedule (scheId) it is about.
 */
public class AtMeCustomerBean {
	private String add_time_format;
	private String atFace;
	private String atName;
	private String content;
	private String img;
	private String name;
	private String nickname;
	private String scheId;
	private String scheTitle;
	private String talkId;
	private String username;

	public String getAdd_time_format() {
		return add_time_format;
	}

	public String getAtFace() {
		return atFace;
	}

	public String getAtName() {
		return atName;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getScheId() {
		return scheId;
	}

	public String getScheTitle() {
		return scheTitle;
	}

	public String getTalkId() {
		return talkId;
	}

	public String getUsername() {
		return username;
	}
}
