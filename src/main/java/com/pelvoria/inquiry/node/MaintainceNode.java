/*
 * Holds one maintenance query record, filled field by field through setters. Price and request
 * time are strings kept exactly as set, and status and orderType are plain ints.
 */
package com.pelvoria.inquiry.node;

/**
 * 保养查询记录
 */
public class MaintainceNode {

	private String requestId;// 查询id
	private String tcRequestId;// 保养理赔记录id
	private String brandName;// 品牌
	private String amount;// 价格
	private String requestTime;// 查询时间
	/**
	 * setStatus stores any int, so a value outside the five listed codes reaches readers
	 * unchanged.
	 */
	private int status;// 状态：0正在查询 1查询成功 2订单驳回 3查询无记录 4查询失败
	/**
	 * orderType gets no range or meaning check here.
	 */
	private int orderType;// 类型
	private String vin;// 车架号
	private String plateNumber;// 车牌号

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setTcRequestId(String tcRequestId) {
		this.tcRequestId = tcRequestId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getAmount() {
		return amount;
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

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
}
