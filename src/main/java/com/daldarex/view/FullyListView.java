package com.daldarex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same list as ListViewForScrollView, under the name EventFragment uses: every row shows
 * inside a ScrollView.
 */
public class FullyListView extends ListViewForScrollView {

	public FullyListView(Context context) {
		super(context);
	}

	public FullyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
