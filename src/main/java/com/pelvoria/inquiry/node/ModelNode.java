/*
 * Describes one query module by its search type string, cost, display name and type code, all
 * stored as set, with nothing tying the type code to searchType.
 */
package com.pelvoria.inquiry.node;

/**
 * 可用的查询模块（保养、保险、保养和理赔记录）
 */
public class ModelNode {

	private String searchType;// BYSearch、BXSearch或TCSearch
	private double cost;// 费用
	private String name;// 显示名称
	private int type;// 0保养 1保险 2保养和理赔记录

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}
}
