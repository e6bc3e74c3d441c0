/*
 * Pairs a key with a list of phone numbers.
 */
package net.norlanex.negotiation.bean;

public class LocalNewBean {
    public String key;

    public String[] phones;

    public LocalNewBean() {

    }

    public LocalNewBean(String key, String[] phones) {
        this.key = key;
        this.phones = phones;
    }

    /**
     * Always returns "mobile", whatever key holds; setKey likewise stores only "mobile".
     */
    public String getKey() {
        return "mobile";
    }

    public void setKey() {
        this.key = "mobile";
    }

    public String[] getPhones() {
        return phones;
    }

    public void setPhones(String[] phones) {
        this.phones = phones;
    }
}
