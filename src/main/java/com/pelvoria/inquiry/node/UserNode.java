/*
 * Holds one user's account, contact, balance, device and audit details as plain fields set through
 * setters. Values are stored as given with no checks. Accessor names keep each field's own
 * capitalisation, as in setiPAddress and getbYSearchCount.
 */
package com.pelvoria.inquiry.node;

/**
 * 用户信息
 */
public class UserNode {

	private String account;// 登录账号
	private String userId;
	private String mobilePhone;
	private String mobilePhoneLocation;
	/**
	 * Both balances are doubles; MethodUtil.add sums doubles through their decimal strings, so 1.1
	 * + 2.2 comes out as 3.3.
	 */
	private double ordinaryBalance;// 普通余额
	private double presentBalance;// 赠送余额
	/**
	 * Unlike the balances this is a string, so it must be parsed before any arithmetic with them.
	 */
	private String freezingAmount;// 冻结金额
	private String iPAddress;
	private String iPLocation;
	private String createTime;
	private String updateUser;
	private String updateTime;
	/**
	 * A boolean field, so activeFlg stays false until setActiveFlg is called.
	 */
	private boolean activeFlg;
	/**
	 * The two search counters are separate ints that nothing here increments; they change only
	 * through their setters.
	 */
	private int bYSearchCount;// 保养查询次数
	private int bXSearchCount;// 保险查询次数
	private int deviceType;
	private String registrationId;// 推送ID

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setMobilePhoneLocation(String mobilePhoneLocation) {
		this.mobilePhoneLocation = mobilePhoneLocation;
	}

	public double getOrdinaryBalance() {
		return ordinaryBalance;
	}

	public void setOrdinaryBalance(double ordinaryBalance) {
		this.ordinaryBalance = ordinaryBalance;
	}

	public double getPresentBalance() {
		return presentBalance;
	}

	public void setPresentBalance(double presentBalance) {
		this.presentBalance = presentBalance;
	}

	public void setFreezingAmount(String freezingAmount) {
		this.freezingAmount = freezingAmount;
	}

	public void setiPAddress(String iPAddress) {
		this.iPAddress = iPAddress;
	}

	public void setiPLocation(String iPLocation) {
		this.iPLocation = iPLocation;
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

	public int getbYSearchCount() {
		return bYSearchCount;
	}

	public void setbYSearchCount(int bYSearchCount) {
		this.bYSearchCount = bYSearchCount;
	}

	public void setbXSearchCount(int bXSearchCount) {
		this.bXSearchCount = bXSearchCount;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}
}
