/*
 * Tracks refresh in one state (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING) that touch
 * drags, header taps and size changes move; once refreshing has begun, only the caller's
 * onRefreshComplete returns it to DONE. Load more has its own flag, mLoading, set by startLoadMore
 * and cleared by onLoadMoreComplete. Load more is refused while refreshing, but a refresh may
 * start while a load is running. The list is its own scroll listener, which is how auto load more
 * is triggered.
 */
package com.daldarex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with one header row (pull down or tap to refresh) and a footer row (tap, or scroll to
 * the end when auto load is on, to load more). The header is always row 0, so adapter item i is
 * list position i + 1. Header and footer texts show only while refresh / load more are allowed.
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Values of mRefreshState; setRefreshState maps each one to the header text.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private TextView tv_refresh;
	private TextView tv_load_more;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private boolean mCanRefresh = false;
	private boolean mCanLoadMore = false;
	private boolean mAutoLoadMore = false;
	private boolean mMoveToFirstItemAfterRefresh = false;
	private boolean mDoRefreshOnUIChanged = false;
	private int mRefreshState = DONE;
	private boolean mLoading = false;
	/**
	 * Touch Y where pull tracking began, or -1 while no pull is tracked.
	 */
	private float mStartY = -1;
	private int mPadding;
	/**
	 * The pull, counted as half the finger's travel, at which the state switches to
	 * release-to-refresh: 60 dp, for example 90 px at density 1.5.
	 */
	private int mReleaseDistance;

	public SingleLayoutListView(Context context) {
		super(context);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// Set before the rows are created, since createRowText reads mPadding.
		mPadding = (int) (10 * density);
		mReleaseDistance = (int) (60 * density);

		LinearLayout header = new LinearLayout(context);
		tv_refresh = createRowText(context, "下拉刷新");
		tv_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		header.addView(tv_refresh);
		// Not selectable, so taps on it never reach the caller's item click listener.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		tv_load_more = createRowText(context, "加载更多");
		tv_load_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(tv_load_more);
		// The footer is not selectable either.
		addFooterView(footer, null, false);

		// Both rows start hidden because refresh and load more start disallowed.
		updateRows();
		// super is called because the list is its own listener; a later setOnScrollListener from a
		// caller replaces it, and auto load more stops.
		super.setOnScrollListener(this);
	}

	private TextView createRowText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, mPadding, 0, mPadding);
		tv.setTextSize(14);
		tv.setTextColor(Color.GRAY);
		tv.setText(text);
		return tv;
	}

	private void updateRows() {
		tv_refresh.setVisibility(mCanRefresh ? View.VISIBLE : View.GONE);
		tv_load_more.setVisibility(mCanLoadMore ? View.VISIBLE : View.GONE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
		updateRows();
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateRows();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirst) {
		mMoveToFirstItemAfterRefresh = moveToFirst;
	}

	/**
	 * When true, a refresh starts each time the list's size changes (e.g. when first laid out).
	 */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mDoRefreshOnUIChanged = doRefresh;
	}

	public void onRefreshComplete() {
		setRefreshState(DONE);
		if (mMoveToFirstItemAfterRefresh) {
			// Position 0 is the header row.
			setSelection(0);
		}
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		tv_load_more.setText("加载更多");
	}

	private void startRefresh() {
		// A refresh that is already running is not started again.
		if (mRefreshState == REFRESHING) {
			return;
		}
		// When refresh is off or has no listener, the header just returns to its idle text.
		if (!mCanRefresh || mRefreshListener == null) {
			setRefreshState(DONE);
			return;
		}
		setRefreshState(REFRESHING);
		mRefreshListener.onRefresh();
	}

	private void startLoadMore() {
		// Refused while disabled, without a listener, already loading or refreshing.
		if (!mCanLoadMore || mLoadMoreListener == null || mLoading || mRefreshState == REFRESHING) {
			return;
		}
		mLoading = true;
		tv_load_more.setText("正在加载…");
		mLoadMoreListener.onLoadMore();
	}

	private void setRefreshState(int state) {
		mRefreshState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			tv_refresh.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			tv_refresh.setText("松开刷新");
			break;
		case REFRESHING:
			tv_refresh.setText("正在刷新…");
			// REFRESHING and DONE reset the top padding, collapsing the pulled header; the pull
			// states keep the padding that onTouchEvent set.
			tv_refresh.setPadding(0, mPadding, 0, mPadding);
			break;
		default:
			tv_refresh.setText("下拉刷新");
			tv_refresh.setPadding(0, mPadding, 0, mPadding);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pull tracking starts only if the first row, the header, is on screen at touch down.
			mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mCanRefresh || mRefreshState == REFRESHING) {
				break;
			}
			// A drag that scrolls the list back to the top starts tracking from that point.
			if (mStartY < 0 && getFirstVisiblePosition() == 0) {
				mStartY = ev.getY();
			}
			if (mStartY >= 0) {
				// The header grows by half the finger's travel while the top row is shown.
				int pull = (int) ((ev.getY() - mStartY) / 2);
				// Example at density 1: a 150 px drag gives a pull of 75 and a header top padding
				// of 85, and since 75 ≥ 60 the state becomes RELEASE_TO_REFRESH.
				if (pull > 0 && getFirstVisiblePosition() == 0) {
					tv_refresh.setPadding(0, mPadding + pull, 0, mPadding);
					setRefreshState(pull >= mReleaseDistance ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				} else if (mRefreshState != DONE) {
					setRefreshState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture past the threshold still starts the refresh, the same as a
			// release.
			if (mRefreshState == RELEASE_TO_REFRESH) {
				startRefresh();
			} else if (mRefreshState == PULL_TO_REFRESH) {
				setRefreshState(DONE);
			}
			mStartY = -1;
			break;
		}
		// Always passed on, so the list keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mDoRefreshOnUIChanged) {
			startRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling stopped with the footer (the last row) on screen.
		if (scrollState == SCROLL_STATE_IDLE && mAutoLoadMore
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer rows: 20 items give a count of 22, so
			// position 21, the footer, must be on screen.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
