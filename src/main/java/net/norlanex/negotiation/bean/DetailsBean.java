package net.norlanex.negotiation.bean;

/**
 * Row of a customer detail list: time, location and note.
 */
public class DetailsBean {
	private String location;
	private String note;
	private String time;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
