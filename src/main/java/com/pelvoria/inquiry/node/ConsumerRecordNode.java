/*
 * Carries one consumer record between the data source and the display as plain fields that setters
 * fill and getters return unchanged. Amount and purchase time are strings, so nothing here parses,
 * validates or checks their sign, and callers that need numbers or dates convert them.
 */
package com.pelvoria.inquiry.node;

/**
 * 消费记录
 */
public class ConsumerRecordNode {

	private String title;
	private String subTitle;
	private String amount;// 金额，负数为支出
	private boolean refunded;// 是否已退款
	private String purchaseTime;
	private String remark;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public boolean isRefunded() {
		return refunded;
	}

	public void setRefunded(boolean refunded) {
		this.refunded = refunded;
	}

	public String getPurchaseTime() {
		return purchaseTime;
	}

	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
