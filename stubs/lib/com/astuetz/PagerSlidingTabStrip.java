/*
 * Stand-in for com.astuetz.PagerSlidingTabStrip (PagerSlidingTabStrip library): a row of tabs, one
 * per page title of a ViewPager; a tab click selects its page, and the selected tab is drawn in the
 * selected text colour with an indicator line under it. Only the members this app calls.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Extends LinearLayout, so tabs wider than the strip do not scroll into view, unlike the library's
 * strip, which is a horizontal scroll view.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	private ViewPager mPager;
	private int mSelected;
	private boolean mShouldExpand;
	private int mTextColor = 0xFF666666;
	private int mSelectedTextColor = 0xFF666666;
	private int mTextSize;
	private int mIndicatorColor = 0xFF666666;
	private int mIndicatorHeight;
	private int mUnderlineColor = 0x1A000000;
	private int mUnderlineHeight;
	private int mDividerColor;
	private int mTabBackground;
	private final Paint mPaint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		float density = getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (8 * density);
		mUnderlineHeight = (int) (2 * density);
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The indicator moves only when a page is selected, while the library's strip also
				// slides it with the page offset during a swipe.
				mSelected = position;
				updateTabs();
			}
		});
		mSelected = mPager.getCurrentItem();
		removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		// A pager without an adapter fails here with a NullPointerException, where the library
		// throws an IllegalStateException.
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad, pad, pad);
			final int page = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(page);
				}
			});
			addView(tab);
		}
		updateTabs();
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		updateTabs();
	}

	/** Kept only; no dividers are drawn. */
	public void setDividerColor(int color) {
		mDividerColor = color;
	}

	public void setUnderlineHeight(int height) {
		mUnderlineHeight = height;
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		mIndicatorHeight = height;
		invalidate();
	}

	/** Size in pixels. */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
		updateTabs();
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setSelectedTextColor(int color) {
		mSelectedTextColor = color;
		updateTabs();
	}

	/** A drawable resource for every tab; 0 leaves tabs without background. */
	public void setTabBackground(int resId) {
		mTabBackground = resId;
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setLayoutParams(mShouldExpand
					? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setTextColor(i == mSelected ? mSelectedTextColor : mTextColor);
			tab.setBackgroundResource(mTabBackground);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int height = getHeight();
		mPaint.setColor(mUnderlineColor);
		canvas.drawRect(0, height - mUnderlineHeight, getWidth(), height, mPaint);
		View tab = getChildAt(mSelected);
		if (tab != null) {
			mPaint.setColor(mIndicatorColor);
			canvas.drawRect(tab.getLeft(), height - mIndicatorHeight, tab.getRight(), height, mPaint);
		}
	}
}
