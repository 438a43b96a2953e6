/*
 * Displays a static layout and nothing else: it loads no data and keeps no state.
 */
package com.daldarex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldarex.R;

public class ClassifyEventFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(
				R.layout.fragment_classify_event, container, false);
	}

}
