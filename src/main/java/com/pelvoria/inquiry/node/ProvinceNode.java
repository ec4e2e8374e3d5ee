/*
 * Holds one plate province as plain fields: id, full name, short name, and a flag for whether
 * insurance can be queried, each stored as set.
 */
package com.pelvoria.inquiry.node;

/**
 * 车牌所属省份
 */
public class ProvinceNode {

	private String provinceId;
	private String provinceName;
	private String shortName;// 简称，如"京"
	/**
	 * A boolean field, so it stays false until setQueryInsurance is called.
	 */
	private boolean queryInsurance;// 是否可查保险

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setQueryInsurance(boolean queryInsurance) {
		this.queryInsurance = queryInsurance;
	}
}
