/*
 * Read-only company invoicing details: ind_no, company address and phone, bank name and bank
 * account number, all strings.
 */
package com.rentabex.hezhou.bean;

/**
 * 企业开票信息
 */
public class Tax {
	private String ind_no;
	private String company_address;
	private String company_phone;
	private String company_bank;
	private String company_bank_no;

	public String getInd_no() {
		return ind_no;
	}

	public String getCompany_address() {
		return company_address;
	}

	public String getCompany_phone() {
		return company_phone;
	}

	public String getCompany_bank() {
		return company_bank;
	}

	public String getCompany_bank_no() {
		return company_bank_no;
	}
}
