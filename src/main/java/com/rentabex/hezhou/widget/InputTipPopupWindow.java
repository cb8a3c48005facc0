package com.rentabex.hezhou.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Drop-down list of input suggestions (e.g. hot search words) under a search box. A tap on a row
 * goes to the given item listener with the row's index into the list.
 */
public class InputTipPopupWindow extends PopupWindow {

	private final ArrayAdapter<String> adapter;

	public InputTipPopupWindow(Activity context, List<String> tips, AdapterView.OnItemClickListener itemClickListener) {
		super(context);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, tips);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Shows the list under anchor, or hides it when it is showing. */
	public void showPopupWindow(View anchor) {
		if (isShowing()) {
			dismiss();
		} else {
			adapter.notifyDataSetChanged();
			showAsDropDown(anchor);
		}
	}
}
