/*
 * Holds a company's licence and certificate numbers with their validity dates, all as plain
 * strings that are never parsed or checked. Most certificates appear as a _no and _date pair;
 * med_inst2_no has no date field, and never_expire stands alone. Every field starts null and is
 * filled through the setters.
 */
package com.rentabex.hezhou.bean;

/**
 * CompanyBean creates one empty Cert for its cert field, so reads return null values until the
 * setters run.
 */
public class Cert {

    private String ck_license;//执业药师编号
    /**
     * Pairs with license_date. Both are stored exactly as given, with no format enforced.
     */
    private String license_no;
    private String license_date;
    /**
     * Kept as a string; this class gives its values no meaning and does not tie it to any date
     * field.
     */
    private String never_expire;
    private String company_code;//组织机构代码
    /**
     * Stored separately from company_code; neither is checked against the other.
     */
    private String company_tax_no;
    private String attorney_date;//初次委托日期
    private String med_cert_no;//40_营业执照
    private String med_cert_date;//营业期限
    private String moth_cert_no;//43_经营范围
    private String moth_cert_date;
    private String certificate_no;//药品经营许可证
    private String certificate_date;//有限期限
    private String gsp_no;//gsp证书
    private String gsp_date;//gsp证书有限期限
    /**
     * Has no matching date field, unlike med_inst3_no, which pairs with med_inst3_date.
     */
    private String med_inst2_no;
    private String med_inst3_no;//医疗器械经营许可证
    private String med_inst3_date;//有效期限
    private String food_cert_no;//食品流通许可证
    /**
     * Dates such as this one stay strings, so any comparison or expiry check belongs to the
     * caller.
     */
    private String food_cert_date;//流通许可有效期

    public String getCk_license() {
        return ck_license;
    }

    public void setCk_license(String ck_license) {
        this.ck_license = ck_license;
    }

    public String getLicense_no() {
        return license_no;
    }

    public void setLicense_no(String license_no) {
        this.license_no = license_no;
    }

    public String getLicense_date() {
        return license_date;
    }

    public void setLicense_date(String license_date) {
        this.license_date = license_date;
    }

    public String getNever_expire() {
        return never_expire;
    }

    public void setNever_expire(String never_expire) {
        this.never_expire = never_expire;
    }

    public String getCompany_code() {
        return company_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public String getCompany_tax_no() {
        return company_tax_no;
    }

    public void setCompany_tax_no(String company_tax_no) {
        this.company_tax_no = company_tax_no;
    }

    public String getAttorney_date() {
        return attorney_date;
    }

    public void setAttorney_date(String attorney_date) {
        this.attorney_date = attorney_date;
    }

    public String getMed_cert_no() {
        return med_cert_no;
    }

    public void setMed_cert_no(String med_cert_no) {
        this.med_cert_no = med_cert_no;
    }

    public String getMed_cert_date() {
        return med_cert_date;
    }

    public void setMed_cert_date(String med_cert_date) {
        this.med_cert_date = med_cert_date;
    }

    public String getMoth_cert_no() {
        return moth_cert_no;
    }

    public void setMoth_cert_no(String moth_cert_no) {
        this.moth_cert_no = moth_cert_no;
    }

    public String getMoth_cert_date() {
        return moth_cert_date;
    }

    public void setMoth_cert_date(String moth_cert_date) {
        this.moth_cert_date = moth_cert_date;
    }

    public String getCertificate_no() {
        return certificate_no;
    }

    public void setCertificate_no(String certificate_no) {
        this.certificate_no = certificate_no;
    }

    public String getCertificate_date() {
        return certificate_date;
    }

    public void setCertificate_date(String certificate_date) {
        this.certificate_date = certificate_date;
    }

    public String getGsp_no() {
        return gsp_no;
    }

    public void setGsp_no(String gsp_no) {
        this.gsp_no = gsp_no;
    }

    public String getGsp_date() {
        return gsp_date;
    }

    public void setGsp_date(String gsp_date) {
        this.gsp_date = gsp_date;
    }

    public String getMed_inst2_no() {
        return med_inst2_no;
    }

    public void setMed_inst2_no(String med_inst2_no) {
        this.med_inst2_no = med_inst2_no;
    }

    public String getMed_inst3_no() {
        return med_inst3_no;
    }

    public void setMed_inst3_no(String med_inst3_no) {
        this.med_inst3_no = med_inst3_no;
    }

    public String getMed_inst3_date() {
        return med_inst3_date;
    }

    public void setMed_inst3_date(String med_inst3_date) {
        this.med_inst3_date = med_inst3_date;
    }

    public String getFood_cert_no() {
        return food_cert_no;
    }

    public void setFood_cert_no(String food_cert_no) {
        this.food_cert_no = food_cert_no;
    }

    public String getFood_cert_date() {
        return food_cert_date;
    }

    public void setFood_cert_date(String food_cert_date) {
        this.food_cert_date = food_cert_date;
    }
}
