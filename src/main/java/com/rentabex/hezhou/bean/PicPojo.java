/*
 * Serializable record for one picture: text fields for the add time, link id, image name, order
 * number, big and small URLs and servceFileName, plus an int id, each read and written through a
 * plain getter and setter with no checks or conversion.
 */
package com.rentabex.hezhou.bean;

import java.io.Serializable;

public class PicPojo implements Serializable{

	/**
	 * The fields have package access, so code in this package can read or write them without going
	 * through the accessors.
	 */
	String addTime;
	String linkId;
	String imgName;
	String orderNumber;
	String bigUrl;
	String smallUrl;
	int id;
	String servceFileName;
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getLinkId() {
		return linkId;
	}
	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}
	public String getImgName() {
		return imgName;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getBigUrl() {
		return bigUrl;
	}
	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}
	public String getSmallUrl() {
		return smallUrl;
	}
	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getServceFileName() {
		return servceFileName;
	}
	public void setServceFileName(String servceFileName) {
		this.servceFileName = servceFileName;
	}
	
}
