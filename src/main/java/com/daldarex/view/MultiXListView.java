/*
 * Builds its whole layout in the constructor as one vertical child: header text, a row of two
 * equal-width columns, then footer text. Items are not recycled: setAdapter and every change the
 * adapter reports rebuild both columns, asking getView with no view to reuse. mPullRefreshing is
 * shared by the header's click handler and stopRefresh, so after each onRefresh the caller must
 * call stopRefresh before the header answers taps again. The footer has no such guard and calls
 * onLoadMore on every tap.
 */
package com.daldarex.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;

/**
 * Two-column staggered list: each item goes to the shorter column. Position 0 is the refresh
 * header, so item i is reported at position i + 1. Tapping the header refreshes and tapping the
 * footer loads more, each only when enabled.
 */
public class MultiXListView extends PLA_AdapterView<ListAdapter> {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int COLUMNS = 2;
	private final LinearLayout[] mColumns = new LinearLayout[COLUMNS];
	private final TextView mHeader;
	private final TextView mFooter;
	private ListAdapter mAdapter;
	private IXListViewListener mListener;
	private boolean mPullRefreshing;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public MultiXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 dp of padding, for example 15 px at density 1.5.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(pad, pad, pad, pad);
		mHeader.setText("点击刷新");
		mHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while a refresh is running or when no listener is set.
				if (!mPullRefreshing && mListener != null) {
					mPullRefreshing = true;
					mHeader.setText("正在刷新...");
					mListener.onRefresh();
				}
			}
		});
		body.addView(mHeader);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMNS; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			// Zero width with weight 1 splits the row's width equally between the columns.
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));
		}
		body.addView(row);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setText("加载更多");
		// Hidden until setPullLoadEnable(true).
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		});
		body.addView(mFooter);
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeader.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeader.setText("点击刷新");
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	/** Rebuilds both columns from the adapter, each item into the shorter column. */
	private void populate() {
		int[] heights = new int[COLUMNS];
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		// A null adapter leaves both columns empty.
		if (mAdapter == null) {
			return;
		}
		// Before the first layout getWidth() is 0, and the screen width is used instead; 1080 px
		// gives each item an exact 540 px width.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int widthSpec = MeasureSpec.makeMeasureSpec(width / COLUMNS, MeasureSpec.EXACTLY);
		// An unspecified height lets each item report its full natural height.
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < mAdapter.getCount(); i++) {
			int col = 0;
			// Picks the column with the least height, ties going to the lower index: heights [300,
			// 250] put the item in column 1, and [0, 0] put it in column 0.
			for (int c = 1; c < COLUMNS; c++) {
				if (heights[c] < heights[col]) {
					col = c;
				}
			}
			final View item = mAdapter.getView(i, null, mColumns[col]);
			mColumns[col].addView(item, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Measured here because layout has not run yet, so the running heights include the
			// items just added.
			item.measure(widthSpec, heightSpec);
			heights[col] += item.getMeasuredHeight();
			// Captured as finals for the click listener, which passes the item's own view to
			// performItemClick.
			final int position = i + 1;
			final long id = mAdapter.getItemId(i);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(item, position, id);
				}
			});
		}
	}
}
