/*
 * Serializable holder for one brand as sent by the server. It is passed between screens in an
 * Intent under "Brand". Most fields have a getter and a setter, but several have only setters, so
 * those values can be stored but are not read back through this class. BrandsAdapter takes its
 * list sections from firstLetter.
 */
package com.pelvoria.inquiry.node;

import java.io.Serializable;

/**
 * 品牌信息，作为"Brand"放在Intent中传递
 */
public class BrandNode implements Serializable {

	/**
	 * Fixed at 1, so serialized forms stay compatible while the fields stay the same; changing it
	 * makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String brandId;// 品牌id，"-1"为"全部品牌"
	private String brandName;// 品牌名称
	private String logo;// 品牌图标路径
	private String queryCost;// 查询费用（元）
	/**
	 * BrandsAdapter turns this into a section from its first char only, so "@" gives 64 and "#"
	 * gives 35.
	 */
	private String firstLetter;// 首字母，大写；"@"为常用品牌，"#"为全部品牌
	private int needPlateNumber;// 是否需要车牌号：1需要，0不需要
	/**
	 * Kept as text; TimeUtil.isBetween parses this "H:m" form, with or without leading zeros.
	 */
	private String searchStartTime;// 可查询开始时间，如"9:00"
	private String searchEndTime;// 可查询结束时间
	private int status;// 状态，1可查询
	private boolean commonlyUsed;// 是否常用品牌
	private String sequenceNumber;// 排序号
	/**
	 * These audit fields, like commonlyUsed, sequenceNumber and activeFlg, have setters but no
	 * getters here.
	 */
	private String createUser;
	private String createTime;
	private String updateUser;
	private String updateTime;
	private boolean activeFlg;
	private boolean hasSubBrands;// 是否有二级品牌

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getQueryCost() {
		return queryCost;
	}

	public void setQueryCost(String queryCost) {
		this.queryCost = queryCost;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public int getNeedPlateNumber() {
		return needPlateNumber;
	}

	public void setNeedPlateNumber(int needPlateNumber) {
		this.needPlateNumber = needPlateNumber;
	}

	public String getSearchStartTime() {
		return searchStartTime;
	}

	public void setSearchStartTime(String searchStartTime) {
		this.searchStartTime = searchStartTime;
	}

	public String getSearchEndTime() {
		return searchEndTime;
	}

	public void setSearchEndTime(String searchEndTime) {
		this.searchEndTime = searchEndTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCommonlyUsed(boolean commonlyUsed) {
		this.commonlyUsed = commonlyUsed;
	}

	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setActiveFlg(boolean activeFlg) {
		this.activeFlg = activeFlg;
	}

	/**
	 * The getter follows the is- prefix plus the field name, so it reads isHasSubBrands.
	 */
	public boolean isHasSubBrands() {
		return hasSubBrands;
	}

	public void setHasSubBrands(boolean hasSubBrands) {
		this.hasSubBrands = hasSubBrands;
	}
}
