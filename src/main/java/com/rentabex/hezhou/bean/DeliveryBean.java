/*
 * Holds an invoice number, a delivery company name and a list of DeliverList entries. content
 * starts as an empty ArrayList, so getContent returns non-null unless setContent(null) was called,
 * and setContent keeps the list it receives rather than a copy.
 */
package com.rentabex.hezhou.bean;

import java.util.ArrayList;
import java.util.List;

public class DeliveryBean {
    private String invoice_no;
    private String delivery_company_name;
    private List<DeliverList> content = new ArrayList<DeliverList>();

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getDelivery_company_name() {
        return delivery_company_name;
    }

    public void setDelivery_company_name(String delivery_company_name) {
        this.delivery_company_name = delivery_company_name;
    }

    public List<DeliverList> getContent() {
        return content;
    }

    public void setContent(List<DeliverList> content) {
        this.content = content;
    }

}
