/*
 * Holds a company's name, nature and legal person. It has getters only, so a reflective parser
 * fills it.
 */
package com.rentabex.hezhou.bean;

/**
 * 企业基本信息
 */
public class Basic {
	private String company_name;
	private String company_nature;
	private String legal_person;

	public String getCompany_name() {
		return company_name;
	}

	public String getCompany_nature() {
		return company_nature;
	}

	public String getLegal_person() {
		return legal_person;
	}
}
