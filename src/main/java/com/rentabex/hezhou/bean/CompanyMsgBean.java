/*
 * One row of a company list: id, status code and status name, company name, mobile and address
 * parts, all strings with getters only. It is Serializable with a fixed serialVersionUID, so a row
 * can be passed to another screen in an Intent or Bundle.
 */
package com.rentabex.hezhou.bean;

import java.io.Serializable;

/**
 * 企业信息列表行
 */
public class CompanyMsgBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String status;
	private String status_name;
	private String company_name;
	private String mobile;
	private String province;
	private String city;
	private String district;
	private String address;

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_name() {
		return status_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}
}
