/*
 * Pairs a province code with its name as two strings. Nothing checks them, so either one is null
 * until its setter is called.
 */
package net.norlanex.negotiation.bean;

/**
 * Province: its id (provinceCode) and name.
 */
public class ProvinceBean {
	private String provinceCode;
	private String provinceName;

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
