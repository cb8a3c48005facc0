/*
 * Carries order totals and points figures as strings, exactly as supplied. The class does no
 * arithmetic, so sum_fee and need_pay are never computed from the other fields here, and every
 * field starts null.
 */
package com.rentabex.hezhou.bean;

public class OrderOtherInfoBean {
    private String shipping_fee;//配送费用
    private String goods_amount;//购买商品总价
    private String sum_fee;//商品总价+运费的总价(没运费)
    private String need_pay;//待支付

    /**
     * The four points fields are independent strings; integral_can_use_money is not derived from
     * integral_can_use and integral_scale in this class.
     */
    private String integral_scale;//积分换算比例
    private String integral_can_use;//可用积分数
    private String integral_can_use_money;//积分可兑换的金额
    private String user_integral;//用户拥有积分数

    public String getIntegral_scale() {
        return integral_scale;
    }

    public void setIntegral_scale(String integral_scale) {
        this.integral_scale = integral_scale;
    }

    public String getIntegral_can_use() {
        return integral_can_use;
    }

    public void setIntegral_can_use(String integral_can_use) {
        this.integral_can_use = integral_can_use;
    }

    public String getIntegral_can_use_money() {
        return integral_can_use_money;
    }

    public void setIntegral_can_use_money(String integral_can_use_money) {
        this.integral_can_use_money = integral_can_use_money;
    }

    public String getUser_integral() {
        return user_integral;
    }

    public void setUser_integral(String user_integral) {
        this.user_integral = user_integral;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getSum_fee() {
        return sum_fee;
    }

    public void setSum_fee(String sum_fee) {
        this.sum_fee = sum_fee;
    }

    public String getNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(String need_pay) {
        this.need_pay = need_pay;
    }

}
