/*
 * Holds one customer negotiation record as plain fields: who wrote it, its text in plain and HTML
 * form, the customer it belongs to, a place, a percent and a time as text, and lists of members,
 * picture entries and voice entries. Each setter stores the given reference as it is, and each
 * getter returns it. Nothing is checked, parsed or copied, so a list handed in stays shared with
 * the caller and is null until set.
 */
package net.norlanex.negotiation.customer.bean;

import java.io.Serializable;
import java.util.List;

import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.record.UploadRecord;

/**
 * Negotiation record of a customer. It is passed in a Bundle as Serializable, so its members
 * (FriendBean) and voice notes (UploadRecord) are Serializable too.
 */
public class CustomerTalkBean implements Serializable {
	private String authorid;
	private String authorname;
	private String content;
	private String contentHtml;
	private String customer_id;
	private String id;
	private String loc;
	private String name;
	/**
	 * Kept as a String, like thisTime. Nothing in this class parses or range-checks it, so any
	 * number format is left to the code that reads it.
	 */
	private String percent;
	private String thisTime;
	/**
	 * Null until setMemberList is called. The getter hands back the same list object, so a
	 * reader's changes to it show here too.
	 */
	private List<FriendBean> memberList;
	private List<String> picList;
	private List<UploadRecord> voiceList;

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getAuthorname() {
		return authorname;
	}

	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentHtml() {
		return contentHtml;
	}

	public void setContentHtml(String contentHtml) {
		this.contentHtml = contentHtml;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getThisTime() {
		return thisTime;
	}

	public void setThisTime(String thisTime) {
		this.thisTime = thisTime;
	}

	public List<FriendBean> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<FriendBean> memberList) {
		this.memberList = memberList;
	}

	public List<String> getPicList() {
		return picList;
	}

	public void setPicList(List<String> picList) {
		this.picList = picList;
	}

	public List<UploadRecord> getVoiceList() {
		return voiceList;
	}

	public void setVoiceList(List<UploadRecord> voiceList) {
		this.voiceList = voiceList;
	}
}
