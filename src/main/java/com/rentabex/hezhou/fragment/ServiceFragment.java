/*
 * Placeholder tab page. onCreateView returns a blank View built on the host activity, so the
 * fragment shows and loads nothing.
 */
package com.rentabex.hezhou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 客服选项卡（点击后直接打开在线客服，本页不显示）
 */
public class ServiceFragment extends Fragment {

	/**
	 * The public no-argument constructor lets the system recreate the fragment after a state
	 * restore.
	 */
	public ServiceFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}
}
