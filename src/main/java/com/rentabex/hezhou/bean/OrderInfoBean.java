/*
 * Order detail header. It holds status, the add, pay, check and shipping times, goods count and
 * fee as strings. It also holds a DeliveryBean, a nested Consignee with the receiver's name,
 * mobile and address parts, and a booking list of BookBean rows. Those three are created empty at
 * construction, so callers get objects rather than null when the source omits them, unless a
 * parser writes null.
 */
package com.rentabex.hezhou.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情头
 */
public class OrderInfoBean {
	private String status_name;
	private String add_time;
	private String pay_time;
	private String check_time;
	private String shipping_time;
	private String goods_count;
	private String sum_fee;
	private DeliveryBean delivery = new DeliveryBean();
	private Consignee consignee = new Consignee();
	private List<BookBean> booking = new ArrayList<BookBean>();

	public String getStatus_name() {
		return status_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getPay_time() {
		return pay_time;
	}

	public String getCheck_time() {
		return check_time;
	}

	public String getShipping_time() {
		return shipping_time;
	}

	public String getGoods_count() {
		return goods_count;
	}

	public String getSum_fee() {
		return sum_fee;
	}

	public DeliveryBean getDelivery() {
		return delivery;
	}

	public Consignee getConsignee() {
		return consignee;
	}

	public List<BookBean> getBooking() {
		return booking;
	}

	/**
	 * 收货人信息
	 */
	public static class Consignee {
		private String consignee;
		private String mobile;
		private String province;
		private String city;
		private String district;
		private String address;

		public String getConsignee() {
			return consignee;
		}

		public String getMobile() {
			return mobile;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getDistrict() {
			return district;
		}

		public String getAddress() {
			return address;
		}
	}
}
