/*
 * Builds a dialog for entering a new goods request. Builder collects the title and the button
 * texts and listeners, and create() inflates the layout and wires them. It keeps the three
 * EditTexts, so the getters read what is currently typed in the dialog it last created. A button
 * whose text is null stays hidden.
 */
package com.rentabex.hezhou.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.hezhou.R;

/**
 * "New goods demand" dialog (layout dialog_new_apply): a title, three inputs (goods name,
 * specification, manufacturer) and two buttons. A button only calls its listener; the listener
 * decides whether to dismiss, so a confirm handler can keep the dialog open on empty input.
 */
public class NewApplyDialog extends Dialog {

	public NewApplyDialog(Context context) {
		super(context);
	}

	public NewApplyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Replaced on every create(), so the getters follow only the newest dialog.
		 */
		private EditText inputGoodsName;
		private EditText inputGoodsType;
		private EditText inputGoodsCompany;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** Goods name as typed, trimmed; "" before create() or when empty. */
		public String getInputGoodsName() {
			return textOf(inputGoodsName);
		}

		/** Specification (guige) as typed, trimmed; never null. */
		public String getInputGoodsType() {
			return textOf(inputGoodsType);
		}

		/** Manufacturer as typed, trimmed; never null. */
		public String getInputGoodsCompany() {
			return textOf(inputGoodsCompany);
		}

		private static String textOf(EditText input) {
			// The null check lets the getters run before create(); trim strips spaces at both
			// ends, e.g. " abc " becomes "abc".
			if (input == null || input.getText() == null) {
				return "";
			}
			return input.getText().toString().trim();
		}

		public NewApplyDialog create() {
			// A new dialog on each call, built with the default-theme constructor.
			final NewApplyDialog dialog = new NewApplyDialog(context);
			// Must come before setContentView, since requesting a window feature after content is
			// added throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_new_apply, null);
			TextView titleView = (TextView) layout.findViewById(R.id.apply_dialog_title);
			// A null title shows as empty text.
			titleView.setText(title == null ? "" : title);
			inputGoodsName = (EditText) layout.findViewById(R.id.apply_goods_name);
			inputGoodsType = (EditText) layout.findViewById(R.id.apply_goods_guige);
			inputGoodsCompany = (EditText) layout.findViewById(R.id.apply_goods_company);

			Button positive = (Button) layout.findViewById(R.id.apply_positive_button);
			bind(dialog, positive, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			Button negative = (Button) layout.findViewById(R.id.apply_negative_button);
			bind(dialog, negative, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Hides the button when its text is null. Otherwise a click calls the listener with the
		 * dialog and which, BUTTON_POSITIVE or BUTTON_NEGATIVE, in the same form as a
		 * DialogInterface callback.
		 */
		private static void bind(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener leaves the button showing, but a click does nothing.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
