/*
 * Inflates the nearby-events layout and returns it without binding any views or data; it extends
 * the platform Fragment, not the support-library one.
 */
package com.daldarex.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldarex.R;

/**
 * 附近活动的fragment
 * 
 * 
 */
public class NearEventFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_near_event,
				container, false);
	}
}
