/*
 * Hosts two PrivateRequestFragment tabs, one for pending requests and one for permitted ones, and
 * holds a one-shot refresh flag they share. A child calls setRefresh after accepting a request,
 * and needRefresh, called from a child's onResume, returns the flag and clears it.
 */
package com.quarovel.selfie.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.quarovel.selfie.R;

public class PrivateRequestsFragment extends Fragment {

	public static final String TAG = "PrivateRequestsFragment";
	private FragmentTabHost mTabHost;
	private boolean refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_private_requests, container, false);

		mTabHost = rootView.findViewById(android.R.id.tabhost);
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.tabcontent);

		// The layout's predefined tab views are collected, removed, and then reused as indicators
		// for the two tabs added below, so the layout must declare at least two of them.
		TabWidget tabWidget = rootView.findViewById(android.R.id.tabs);
		int size = tabWidget.getChildCount();
		View[] tabViews = new View[size];
		for (int i = 0; i < size; i++) {
			tabViews[i] = tabWidget.getChildAt(i);
		}
		tabWidget.setVisibility(View.GONE);
		tabWidget.removeAllViews();

		mTabHost.addTab(mTabHost.newTabSpec("Requests").setIndicator(tabViews[0]), PrivateRequestFragment.class, PrivateRequestFragment.create(false));
		mTabHost.addTab(mTabHost.newTabSpec("PermittedRequests").setIndicator(tabViews[1]), PrivateRequestFragment.class, PrivateRequestFragment.create(true));

		tabWidget.setVisibility(View.VISIBLE);

		return rootView;
	}

	public void setRefresh(){
		refresh = true;
	}

	@SuppressWarnings("WeakerAccess")
	public boolean needRefresh(){
		boolean need = refresh;
		refresh = false;
		return need;
	}

}
