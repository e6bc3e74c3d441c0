package net.norlanex.negotiation.bean;

import java.io.Serializable;

/**
 * Group of a phone-book contact.
 */
public class ContactsGroup implements Serializable {

}
