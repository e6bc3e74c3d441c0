/*
 * Carries one city of the free-city grid: parsed strings plus layout values. Every field is only
 * stored and returned, and nothing is checked or derived here.
 */
package net.norlanex.negotiation.qtb.bean;

/**
 * Free city in the letter-grouped city grid. section numbers the letter group; first, end and
 * onlyOne mark the place of the city in its group.
 */
public class FreeCityBean {
	private String id;
	private String letter;
	private String my;
	private String name;
	private String pinyin;
	private String qtb_cost;
	/**
	 * A plain int, so it is 0 until setSection is called.
	 */
	private int section;
	/**
	 * The three flags default to false. A bean nobody flagged is therefore neither the first, the
	 * last nor the only city in its group.
	 */
	private boolean first;
	private boolean end;
	private boolean onlyOne;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getMy() {
		return my;
	}

	public void setMy(String my) {
		this.my = my;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getQtb_cost() {
		return qtb_cost;
	}

	public void setQtb_cost(String qtb_cost) {
		this.qtb_cost = qtb_cost;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public boolean isOnlyOne() {
		return onlyOne;
	}

	public void setOnlyOne(boolean onlyOne) {
		this.onlyOne = onlyOne;
	}
}
