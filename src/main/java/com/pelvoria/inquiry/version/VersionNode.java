/*
 * Holds the number, update notes and package address of an available version, each stored as set.
 */
package com.pelvoria.inquiry.version;

/**
 * 新版本信息
 */
public class VersionNode {

	private int version;// 版本号
	private String message;// 更新说明
	private String packageUrl;// 安装包地址

	public void setVersion(int version) {
		this.version = version;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}
}
