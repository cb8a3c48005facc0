package com.rentabex.hezhou.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.adapter.BrandAdapter;
import com.rentabex.hezhou.bean.BrandBean;

import java.util.List;

/**
 * Brand filter drop-down (layout popup_chose_brand): a list of item_brand rows shown by
 * BrandAdapter, and the buttons R.id.reset and R.id.submit. Row taps go to the item listener
 * (position = index into the brand list); both buttons go to the click listener, which tells them
 * apart by id. The popup does not dismiss itself on a button; the host does.
 */
public class ChoseBrandPopupWindow extends PopupWindow {

	private final BrandAdapter adapter;
	private final ListView listView;

	public ChoseBrandPopupWindow(Activity context, List<BrandBean> brands,
			AdapterView.OnItemClickListener itemClickListener, View.OnClickListener buttonClickListener) {
		super(context);
		View content = LayoutInflater.from(context).inflate(R.layout.popup_chose_brand, null);
		listView = (ListView) content.findViewById(R.id.brand_list);
		adapter = new BrandAdapter(context, brands);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		content.findViewById(R.id.reset).setOnClickListener(buttonClickListener);
		content.findViewById(R.id.submit).setOnClickListener(buttonClickListener);

		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Shows the brands under anchor (refreshing the rows), or hides them when showing. */
	public void showPopupWindow(View anchor) {
		if (isShowing()) {
			dismiss();
		} else {
			adapter.notifyDataSetChanged();
			showAsDropDown(anchor);
		}
	}

	public ListView getListView() {
		return listView;
	}
}
