/*
 * Pairs one batch's id and number with the two EditText views where a count and an amount are
 * typed. It holds view references rather than values, so the current input is read from the views
 * when needed.
 */
package com.rentabex.hezhou.bean;

import android.widget.EditText;

/**
 * 售后申请中一个批次的输入行（非JSON）
 */
public class ApplyBean {
	private String batch_id;
	private String batch_no;
	private EditText count_view;
	private EditText money_view;

	public String getBatch_id() {
		return batch_id;
	}

	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}

	public String getBatch_no() {
		return batch_no;
	}

	public void setBatch_no(String batch_no) {
		this.batch_no = batch_no;
	}

	public EditText getCount_view() {
		return count_view;
	}

	public void setCount_view(EditText count_view) {
		this.count_view = count_view;
	}

	public EditText getMoney_view() {
		return money_view;
	}

	public void setMoney_view(EditText money_view) {
		this.money_view = money_view;
	}
}
