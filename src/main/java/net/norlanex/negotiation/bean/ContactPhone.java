package net.norlanex.negotiation.bean;

import java.io.Serializable;

/**
 * One phone number of a phone-book contact.
 */
public class ContactPhone implements Serializable {
	private String id;
	private String number;
	private int numberType;

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getNumberType() {
		return numberType;
	}

	/**
	 * Phones are equal when their numbers are; ContactData.equals relies on this to find a shared
	 * number.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ContactPhone)) {
			return false;
		}
		String other = ((ContactPhone) o).number;
		return number == null ? other == null : number.equals(other);
	}

	@Override
	public int hashCode() {
		return number == null ? 0 : number.hashCode();
	}
}
