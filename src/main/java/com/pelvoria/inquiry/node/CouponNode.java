/*
 * Holds one coupon as plain fields filled through setters. Money values stay strings and status is
 * a bare int with no range check, so every value is stored exactly as set.
 */
package com.pelvoria.inquiry.node;

/**
 * 优惠券
 */
public class CouponNode {

	private String couponId;
	private String couponTitle;
	private String remarks;
	private int status;
	/**
	 * The purchase and arrival amounts are independent strings, and nothing here ties one to the
	 * other.
	 */
	private String purchaseAmount;// 购买金额
	private String arrivalAmount;// 到账金额
	private String createTime;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponTitle() {
		return couponTitle;
	}

	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPurchaseAmount() {
		return purchaseAmount;
	}

	public void setPurchaseAmount(String purchaseAmount) {
		this.purchaseAmount = purchaseAmount;
	}

	public String getArrivalAmount() {
		return arrivalAmount;
	}

	public void setArrivalAmount(String arrivalAmount) {
		this.arrivalAmount = arrivalAmount;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
