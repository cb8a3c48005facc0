/*
 * Describes one page floor: a name, a list of FloorListListBean blocks, and strings for the "more"
 * title, URL and color. Both this class and FloorListListBean implement Serializable, so a floor
 * can be written with Java serialization as long as every nested element can be too.
 */
package com.rentabex.hezhou.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FloorListBean implements Serializable{
    private String floor_name;
    /**
     * Starts as an empty list so getList is non-null until setList replaces it; setList keeps the
     * reference it receives.
     */
    private List<FloorListListBean> list= new ArrayList<>();

    private String moreTitle;
    private String moreUrl;
    private String color;

    public String getFloor_name() {
        return floor_name;
    }
    public void setFloor_name(String floor_name) {
        this.floor_name = floor_name;
    }
    public List<FloorListListBean> getList() {
        return list;
    }
    public void setList(List<FloorListListBean> list) {
        this.list = list;
    }
    public String getMoreTitle() {
        return moreTitle;
    }
    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }
    public String getMoreUrl() {
        return moreUrl;
    }
    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }
    public String getColor() {
        return color;
    }
    public void setColor(String color) {
        this.color = color;
    }

}
