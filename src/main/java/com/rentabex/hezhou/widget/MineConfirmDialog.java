/*
 * A plain Dialog subclass that only passes the context on to Dialog.
 */
package com.rentabex.hezhou.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 确认对话框（订单页只声明了该类型的字段）
 */
public class MineConfirmDialog extends Dialog {

	public MineConfirmDialog(Context context) {
		super(context);
	}
}
