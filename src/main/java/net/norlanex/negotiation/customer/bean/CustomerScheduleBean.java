/*
 * Holds one schedule entry tied to a customer: customer and schedule ids, a title and an HTML
 * title, a location, start and expiry times as strings, name fields, user ids and a list of
 * FriendBean members. Only plain field accessors are present, and several use camelCase names for
 * snake_case fields, such as getScheId for sche_id. Serializable lets instances be written with
 * Java object serialization.
 */
package net.norlanex.negotiation.customer.bean;

import java.io.Serializable;
import java.util.List;

import net.norlanex.negotiation.bean.FriendBean;

public class CustomerScheduleBean implements Serializable {
	private String cust_id;
	private String sche_id;
	private String title;
	private String loc;
	private String time_start;
	private String expire;
	private String name;
	private String real_name;
	private String useridd;
	private String userid;
	/**
	 * The setter stores the given list reference, so later changes to that list show through
	 * getMemberList.
	 */
	private List<FriendBean> memberList;
	/**
	 * Kept apart from title, so setting one does not change the other.
	 */
	private String titleHtml;

	public String getUseridd() {
		return useridd;
	}
	public void setUseridd(String useridd) {
		this.useridd = useridd;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getScheId() {
		return sche_id;
	}
	public void setScheId(String sche_id) {
		this.sche_id = sche_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLoc() {
		return loc;
	}
	public void setLoc(String loc) {
		this.loc = loc;
	}
	public String getTimeStart() {
		return time_start;
	}
	public void setTimeStart(String time_start) {
		this.time_start = time_start;
	}
	public String getExpire() {
		return expire;
	}
	public void setExpire(String expire) {
		this.expire = expire;
	}
	public String getCustId() {
		return cust_id;
	}
	public void setCustId(String cust_id) {
		this.cust_id = cust_id;
	}

	public List<FriendBean> getMemberList() {
		return memberList;
	}
	public void setMemberList(List<FriendBean> memberList) {
		this.memberList = memberList;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTitleHtml() {
		return titleHtml;
	}
	public void setTitleHtml(String titleHtml) {
		this.titleHtml = titleHtml;
	}
	
	
}
