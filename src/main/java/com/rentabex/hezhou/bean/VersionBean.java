/*
 * Read-only version record: version, version name, status, update text and download address. All
 * are strings, so comparing versions needs parsing first.
 */
package com.rentabex.hezhou.bean;

/**
 * 版本信息
 */
public class VersionBean {
	private String version;
	private String version_name;
	private String version_status;
	private String update_content;
	private String down_url;

	public String getVersion() {
		return version;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getVersion_status() {
		return version_status;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public String getDown_url() {
		return down_url;
	}
}
