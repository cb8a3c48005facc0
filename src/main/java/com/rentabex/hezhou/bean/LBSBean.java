/*
 * Region entry pairing an id with a display name. Both fields have setters, so entries can be
 * built in code as well as parsed.
 */
package com.rentabex.hezhou.bean;

/**
 * 地区
 */
public class LBSBean {
	private String region_id;
	private String region_name;

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
}
