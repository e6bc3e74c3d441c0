/*
 * Holds one scanned card as plain fields. The int flags are 0 and the strings null until set, so a
 * bean filled from partial data reads as not a customer, friend or user. Every value is stored as
 * given, with no checks or conversion, and nothing links a flag to the fields that describe its
 * match.
 */
package net.norlanex.negotiation.scancard.bean;

/**
 * Scanned business card. isCust, isFriend and isUser are 1 when the card is already a customer,
 * a friend or a registered user; the cust_*, friend_* and user_* fields describe that match.
 */
public class ScanCardBean {
	private String company;
	/**
	 * Stored independently of isCust; nothing here keeps the two consistent, so a caller should
	 * check the flag before trusting the id.
	 */
	private String cust_id;
	private String format_time;
	/**
	 * Like cust_id, this is not tied to isFriend by any code in this class.
	 */
	private String friend_id;
	private String id;
	/**
	 * Plain ints default to 0, so a value that was never set looks the same as "no match".
	 */
	private int isCust;
	private int isFriend;
	private int isUser;
	private String job;
	private String mobile;
	private String name;
	private String user_face;
	/**
	 * Set separately from isUser; a stale value stays until it is overwritten.
	 */
	private String user_name;
	private String add_time;
	private String address;
	private String email;
	/**
	 * A string, not a boolean; whatever text was received is kept and nothing interprets it here.
	 */
	private String friend_can_apply;
	private String friend_fid;
	/**
	 * Raw text; no mapping of states to meanings is done in this class.
	 */
	private String friend_state;
	private String friend_uid;
	private String img;
	private String pinyin;
	private String uid;
	private String user_id;
	private String wechat;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCust_id() {
		return cust_id;
	}

	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}

	public String getFormat_time() {
		return format_time;
	}

	public void setFormat_time(String format_time) {
		this.format_time = format_time;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIsCust() {
		return isCust;
	}

	public void setIsCust(int isCust) {
		// Accepts any int. Only 1 is the matched value, and nothing limits the field to 0 or 1.
		this.isCust = isCust;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		// Same rule as setIsCust: any int is stored, and only 1 means a match.
		this.isFriend = isFriend;
	}

	public int getIsUser() {
		return isUser;
	}

	public void setIsUser(int isUser) {
		// Same rule again: 1 means a registered user, and other values are not rejected.
		this.isUser = isUser;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser_face() {
		return user_face;
	}

	public void setUser_face(String user_face) {
		this.user_face = user_face;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFriend_can_apply(String friend_can_apply) {
		this.friend_can_apply = friend_can_apply;
	}

	public void setFriend_fid(String friend_fid) {
		this.friend_fid = friend_fid;
	}

	public void setFriend_state(String friend_state) {
		this.friend_state = friend_state;
	}

	public void setFriend_uid(String friend_uid) {
		this.friend_uid = friend_uid;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
}
