/*
 * Pairs a price string with the TextView that shows it, so later code can rewrite that view's text
 * without looking the view up again.
 */
package com.rentabex.hezhou.bean;

import android.widget.TextView;

public class PriceBean {
    private String price;
    private TextView tv;

    public PriceBean(String price, TextView tv) {
        this.price = price;
        this.tv = tv;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public TextView getTv() {
        return tv;
    }

    public void setTv(TextView tv) {
        this.tv = tv;
    }
}
