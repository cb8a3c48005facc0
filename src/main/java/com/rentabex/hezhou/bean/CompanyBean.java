/*
 * Groups a company's basic, tax, buyer and certificate sections. Each field starts as a fresh
 * empty instance, so getters return non-null unless a setter was given null.
 */
package com.rentabex.hezhou.bean;

/**
 * 企业实体类
 */
public class CompanyBean {
    private Basic basic = new Basic();
    private Tax tax = new Tax();
    private Buyer buyer = new Buyer();
    private Cert cert = new Cert();

    public Basic getBasic() {
        return basic;
    }

    public void setBasic(Basic basic) {
        this.basic = basic;
    }

    public Tax getTax() {
        return tax;
    }

    public void setTax(Tax tax) {
        this.tax = tax;
    }

    public Buyer getBuyer() {
        return buyer;
    }

    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }

    public Cert getCert() {
        return cert;
    }

    public void setCert(Cert cert) {
        this.cert = cert;
    }
}
