/*
 * Holds one insurance query record as plain fields set through setters. Values are stored as
 * given: amount and requestTime are strings with no parsing, and the int fields get no range
 * check.
 */
package com.pelvoria.inquiry.node;

/**
 * 保险查询记录
 */
public class InsuranceNode {

	private String requestId;// 查询id
	private String tcRequestId;
	private String plateNumber;// 车牌号
	private String vin;// 车架号
	private String amount;// 价格
	private String requestTime;// 查询时间
	/**
	 * Any int is accepted, so a code outside 0 and 1 is kept and returned unchanged.
	 */
	private int status;// 状态：0无理赔 1有理赔
	/**
	 * lossCount and insuranceCount are separate values, and neither is derived from the other
	 * here.
	 */
	private int lossCount;// 出险次数
	private int insuranceCount;// 记录条数
	private String brandName;// 品牌

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setTcRequestId(String tcRequestId) {
		this.tcRequestId = tcRequestId;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLossCount(int lossCount) {
		this.lossCount = lossCount;
	}

	public int getInsuranceCount() {
		return insuranceCount;
	}

	public void setInsuranceCount(int insuranceCount) {
		this.insuranceCount = insuranceCount;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
}
