/*
 * Holds a company's buyer and consignee contacts and address as strings. Province, city and
 * district each appear twice: as the plain field and as a separate _name field, so display code
 * reads the _name getter. Getters only.
 */
package com.rentabex.hezhou.bean;

/**
 * 企业采购/收货信息
 */
public class Buyer {
	private String buyer;
	private String buyer_phone;
	private String consignee;
	private String mobile;
	private String tel;
	private String address;
	private String province;
	private String city;
	private String district;
	private String province_name;
	private String city_name;
	private String district_name;

	public String getBuyer() {
		return buyer;
	}

	public String getBuyer_phone() {
		return buyer_phone;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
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

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}
}
