/*
 * Holds one message-list row or one message as plain strings plus three nested beans, all set and
 * read through accessors, with no parsing in this class. Every field starts null, and a caller
 * fills only the group that matches what the message carries, so readers must expect null in the
 * other groups.
 */
package net.norlanex.negotiation.bean;

import net.norlanex.negotiation.customer.bean.CustomerScheduleBean;
import net.norlanex.negotiation.customer.bean.CustomerTalkBean;

/**
 * Message: a conversation row of the message list (with the other party as user) or one
 * message of a conversation, which can carry a shared card (card*), a shared user card (cardname*),
 * a negotiation record (talk*, talkBean) or a schedule (sche*, scheduleBean) with its customer
 * (cust*).
 */
public class MessageBean {
	/**
	 * Stored as text. No time format is checked, so callers that sort or compare times must
	 * convert the strings themselves.
	 */
	private String addTime;
	private String cardFace;
	private String cardId;
	private String cardcompany;
	private String cardjob;
	private String cardmessage;
	private String cardname;
	private String cardnameCompany;
	private String cardnameFace;
	private String cardnameId;
	private String cardnameJob;
	private String cardnameName;
	private String cardnamemessage;
	private String cardusername;
	private String content;
	private String custCompany;
	private String custImg;
	private String custName;
	private String fromUid;
	/**
	 * isScheJoin and isTalkJoin are strings, not booleans. Callers test them by string comparison
	 * and must treat null as not set.
	 */
	private String isScheJoin;
	private String isTalkJoin;
	/**
	 * Kept as text even if it holds a count. A caller that needs a number has to parse it and
	 * handle null or "".
	 */
	private String newMsg;
	private String scheAddtime;
	private String scheMessage;
	private String scheTitle;
	private String scheUptime;
	/**
	 * setScheduleBean stores the reference it is given, not a copy, so later changes to that
	 * CustomerScheduleBean show through this message.
	 */
	private CustomerScheduleBean scheduleBean;
	private String sessionUid;
	/**
	 * Like scheduleBean, this is the caller's CustomerTalkBean itself. Changing that object
	 * changes what getTalkBean returns here.
	 */
	private CustomerTalkBean talkBean;
	private String talkContent;
	private String talkMessage;
	private String talkTime;
	private String talkUptime;
	private String talkcontentHtml;
	/**
	 * A percentage kept as text, with no range check. Any numeric use needs parsing with a guard
	 * for null.
	 */
	private String talkpercent;
	private String time_from;
	/**
	 * Stored by reference through setUser. It is null for a message that was never given a user,
	 * so list code that shows the other party must check it.
	 */
	private UserBean user;
	private String at_talkid;
	private String id;
	private String newfriend;
	private String readTime;
	private String scheLoc;
	private String scheTime;
	private String schetitleHtml;
	private String state;
	private String stid;
	private String talkLoc;
	private String toUid;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCardFace() {
		return cardFace;
	}

	public void setCardFace(String cardFace) {
		this.cardFace = cardFace;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardcompany() {
		return cardcompany;
	}

	public void setCardcompany(String cardcompany) {
		this.cardcompany = cardcompany;
	}

	public String getCardjob() {
		return cardjob;
	}

	public void setCardjob(String cardjob) {
		this.cardjob = cardjob;
	}

	public String getCardmessage() {
		return cardmessage;
	}

	public void setCardmessage(String cardmessage) {
		this.cardmessage = cardmessage;
	}

	public String getCardname() {
		return cardname;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public String getCardnameCompany() {
		return cardnameCompany;
	}

	public void setCardnameCompany(String cardnameCompany) {
		this.cardnameCompany = cardnameCompany;
	}

	public String getCardnameFace() {
		return cardnameFace;
	}

	public void setCardnameFace(String cardnameFace) {
		this.cardnameFace = cardnameFace;
	}

	public String getCardnameId() {
		return cardnameId;
	}

	public void setCardnameId(String cardnameId) {
		this.cardnameId = cardnameId;
	}

	public String getCardnameJob() {
		return cardnameJob;
	}

	public void setCardnameJob(String cardnameJob) {
		this.cardnameJob = cardnameJob;
	}

	public String getCardnameName() {
		return cardnameName;
	}

	public void setCardnameName(String cardnameName) {
		this.cardnameName = cardnameName;
	}

	public String getCardnamemessage() {
		return cardnamemessage;
	}

	public void setCardnamemessage(String cardnamemessage) {
		this.cardnamemessage = cardnamemessage;
	}

	public String getCardusername() {
		return cardusername;
	}

	public void setCardusername(String cardusername) {
		this.cardusername = cardusername;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCustCompany() {
		return custCompany;
	}

	public void setCustCompany(String custCompany) {
		this.custCompany = custCompany;
	}

	public String getCustImg() {
		return custImg;
	}

	public void setCustImg(String custImg) {
		this.custImg = custImg;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getFromUid() {
		return fromUid;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}

	public String getIsScheJoin() {
		return isScheJoin;
	}

	public void setIsScheJoin(String isScheJoin) {
		this.isScheJoin = isScheJoin;
	}

	public String getIsTalkJoin() {
		return isTalkJoin;
	}

	public void setIsTalkJoin(String isTalkJoin) {
		this.isTalkJoin = isTalkJoin;
	}

	public String getNewMsg() {
		return newMsg;
	}

	public void setNewMsg(String newMsg) {
		this.newMsg = newMsg;
	}

	public String getScheAddtime() {
		return scheAddtime;
	}

	public void setScheAddtime(String scheAddtime) {
		this.scheAddtime = scheAddtime;
	}

	public String getScheMessage() {
		return scheMessage;
	}

	public void setScheMessage(String scheMessage) {
		this.scheMessage = scheMessage;
	}

	public String getScheTitle() {
		return scheTitle;
	}

	public void setScheTitle(String scheTitle) {
		this.scheTitle = scheTitle;
	}

	public String getScheUptime() {
		return scheUptime;
	}

	public void setScheUptime(String scheUptime) {
		this.scheUptime = scheUptime;
	}

	public CustomerScheduleBean getScheduleBean() {
		return scheduleBean;
	}

	/**
	 * Replaces the held schedule object. Passing null clears it, and getScheduleBean then returns
	 * null.
	 */
	public void setScheduleBean(CustomerScheduleBean scheduleBean) {
		this.scheduleBean = scheduleBean;
	}

	public String getSessionUid() {
		return sessionUid;
	}

	public void setSessionUid(String sessionUid) {
		this.sessionUid = sessionUid;
	}

	public CustomerTalkBean getTalkBean() {
		return talkBean;
	}

	/**
	 * Replaces the held talk object. Passing null clears it.
	 */
	public void setTalkBean(CustomerTalkBean talkBean) {
		this.talkBean = talkBean;
	}

	public String getTalkContent() {
		return talkContent;
	}

	public void setTalkContent(String talkContent) {
		this.talkContent = talkContent;
	}

	public String getTalkMessage() {
		return talkMessage;
	}

	public void setTalkMessage(String talkMessage) {
		this.talkMessage = talkMessage;
	}

	public String getTalkTime() {
		return talkTime;
	}

	public void setTalkTime(String talkTime) {
		this.talkTime = talkTime;
	}

	public String getTalkUptime() {
		return talkUptime;
	}

	public void setTalkUptime(String talkUptime) {
		this.talkUptime = talkUptime;
	}

	public String getTalkcontentHtml() {
		return talkcontentHtml;
	}

	public void setTalkcontentHtml(String talkcontentHtml) {
		this.talkcontentHtml = talkcontentHtml;
	}

	public String getTalkpercent() {
		return talkpercent;
	}

	public void setTalkpercent(String talkpercent) {
		this.talkpercent = talkpercent;
	}

	public String getTime_from() {
		return time_from;
	}

	public void setTime_from(String time_from) {
		this.time_from = time_from;
	}

	public UserBean getUser() {
		return user;
	}

	/**
	 * Passing null clears the user, and getUser then returns null.
	 */
	public void setUser(UserBean user) {
		this.user = user;
	}

	public void setAt_talkid(String at_talkid) {
		this.at_talkid = at_talkid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNewfriend(String newfriend) {
		this.newfriend = newfriend;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public void setScheLoc(String scheLoc) {
		this.scheLoc = scheLoc;
	}

	public void setScheTime(String scheTime) {
		this.scheTime = scheTime;
	}

	public void setSchetitleHtml(String schetitleHtml) {
		this.schetitleHtml = schetitleHtml;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStid(String stid) {
		this.stid = stid;
	}

	public void setTalkLoc(String talkLoc) {
		this.talkLoc = talkLoc;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}
}
