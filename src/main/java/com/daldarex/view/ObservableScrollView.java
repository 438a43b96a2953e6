/*
 * Forwards every scroll offset change to at most one listener, which the setter replaces.
 */
package com.daldarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll position change to a listener.
 */
public class ObservableScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		/**
		 * The arguments are the new and the previous scroll offsets in pixels.
		 */
		void onScrollChanged(int x, int y, int oldX, int oldY);
	}

	private OnScrollChangedListener onScrollChangedListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollChangedListener listener) {
		// Passing null stops the forwarding.
		onScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		// super runs first, and a null listener is skipped, so the view scrolls normally without
		// one.
		super.onScrollChanged(x, y, oldX, oldY);
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged(x, y, oldX, oldY);
		}
	}
}
