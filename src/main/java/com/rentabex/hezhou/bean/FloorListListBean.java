/*
 * Describes one floor block: top ads, goods and bottom ads. Each list starts as an empty
 * ArrayList, so getters return non-null until a setter replaces it, and serializing a block also
 * serializes its AdverBean and GoodsBean elements.
 */
package com.rentabex.hezhou.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FloorListListBean implements Serializable {
    private List<AdverBean> ads = new ArrayList<>();
    private List<GoodsBean> goods = new ArrayList<>();
    private List<AdverBean> ads_bottom = new ArrayList<>();

    public List<AdverBean> getAds() {
        return ads;
    }

    public void setAds(List<AdverBean> ads) {
        this.ads = ads;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public List<AdverBean> getAds_bottom() {
        return ads_bottom;
    }

    public void setAds_bottom(List<AdverBean> ads_bottom) {
        this.ads_bottom = ads_bottom;
    }
}
