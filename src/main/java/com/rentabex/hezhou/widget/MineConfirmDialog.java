package com.rentabex.hezhou.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small confirm dialog built in code: a message, "取消" (dismisses) and "确定" (dismisses, then
 * runs the confirm listener).
 */
public class MineConfirmDialog extends Dialog {

	private final TextView messageView;
	private View.OnClickListener onConfirm;

	public MineConfirmDialog(Context context, String message, View.OnClickListener onConfirm) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.onConfirm = onConfirm;
		int pad = dp(context, 16);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setTextColor(0xFF333333);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(pad, pad * 2, pad, pad * 2);
		root.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 48)));

		TextView cancel = button(context, "取消", 0xFF666666);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

		TextView ok = button(context, "确定", 0xFFE60012);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (MineConfirmDialog.this.onConfirm != null) {
					MineConfirmDialog.this.onConfirm.onClick(v);
				}
			}
		});
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

		setContentView(root);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setOnConfirmListener(View.OnClickListener onConfirm) {
		this.onConfirm = onConfirm;
	}

	private static TextView button(Context context, String text, int color) {
		TextView b = new TextView(context);
		b.setText(text);
		b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		b.setTextColor(color);
		b.setGravity(Gravity.CENTER);
		return b;
	}

	private static int dp(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
