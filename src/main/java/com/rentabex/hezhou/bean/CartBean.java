/*
 * Holds one cart line: quantities and prices stay strings, and buy_multi is a nullable Integer.
 * Equality and hashing use rec_id alone, so two instances with the same rec_id count as one entry
 * in sets, map keys, List.contains and List.remove.
 */
package com.rentabex.hezhou.bean;

public class CartBean {
    private String goods_id;
    private String goods_name;
    private String url;
    private String buy_type;
    private String cart_goods_number;
    private String price;
    private String remark;
    private String remark_color;
    private String whole_num;
    private String rec_id;
    private String goods_amount;
    private String unit;
    /**
     * Starts as "1" on a new instance until a setter changes it.
     */
    private String isSelect = "1";
    private String thumb;
    /**
     * A boxed Integer, so it is null when never set, and callers must check before unboxing.
     */
    private Integer buy_multi;//购买数量(起订量 倍增量)
    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getBuy_type() {
        return buy_type;
    }

    public void setBuy_type(String buy_type) {
        this.buy_type = buy_type;
    }

    public String getCart_goods_number() {
        return cart_goods_number;
    }

    public void setCart_goods_number(String cart_goods_number) {
        this.cart_goods_number = cart_goods_number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark_color() {
        return remark_color;
    }

    public void setRemark_color(String remark_color) {
        this.remark_color = remark_color;
    }

    public String getWhole_num() {
        return whole_num;
    }

    public void setWhole_num(String whole_num) {
        this.whole_num = whole_num;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public Integer getBuy_multi() {
        return buy_multi;
    }

    public void setBuy_multi(Integer buy_multi) {
        this.buy_multi = buy_multi;
    }

    /**
     * Equal when the other object is a CartBean with an equal rec_id; otherwise it falls back to
     * identity. This object's rec_id must be non-null, or the call throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof CartBean){
            CartBean s = (CartBean) obj;
            if(this.getRec_id().equals(s.getRec_id())){
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals because both use only rec_id; a null rec_id throws NullPointerException
        // here.
        return getRec_id().hashCode();
    }
}
