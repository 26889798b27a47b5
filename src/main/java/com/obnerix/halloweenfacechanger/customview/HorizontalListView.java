/*
 * Lays adapter items out in one row and scrolls them sideways by drags. setAdapter and the data
 * observer only flag dataChanged and request a layout. onLayout then rebuilds all children when
 * flagged, measures each to the view's height, totals their widths in contentWidth and calls
 * positionChildren. Drags shift scrollPos and reposition the children without a new layout pass. A
 * tap is mapped to the child under it, whose index is its adapter position.
 */
package com.obnerix.halloweenfacechanger.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Simple horizontal list. One child is created per adapter item (no recycling); children are
 * for display only, as this view takes every touch: a drag scrolls, a tap clicks the item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * True from the start, so the first layout builds the children even before any data change.
	 */
	private boolean dataChanged = true;
	private int scrollPos;
	private int contentWidth;
	private final GestureDetector gestureDetector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getParent() != null) {
					// Stops a scrolling parent from taking over the gesture once a drag starts
					// here.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the previous x minus the new x, so dragging left gives a positive
				// value and moves the content toward its end.
				scrollPos += (int) distanceX;
				positionChildren();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position, because onLayout adds one
						// child per item in order; this call reaches the OnItemClickListener.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollPos = 0;
		rebuild();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void rebuild() {
		dataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (dataChanged) {
			dataChanged = false;
			removeAllViewsInLayout();
			int count = adapter == null ? 0 : adapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = adapter.getView(i, null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = generateDefaultLayoutParams();
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		int heightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY);
		contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int lpWidth = child.getLayoutParams().width;
			// A positive width from the item's params is used exactly; MATCH_PARENT and
			// WRAP_CONTENT are negative, so those children pick their own width.
			int widthSpec = lpWidth > 0
					? MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, heightSpec);
			contentWidth += child.getMeasuredWidth();
		}
		positionChildren();
	}

	/** Clamps the scroll position to the content and lays the children out left to right. */
	private void positionChildren() {
		// Example: 1000 px of content in a 400 px view allows 0..600. If the content is narrower
		// than the view, the upper bound goes negative and max pins scrollPos at 0.
		scrollPos = Math.max(0, Math.min(scrollPos, contentWidth - getWidth()));
		int x = -scrollPos;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, 0, x + w, child.getMeasuredHeight());
			x += w;
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Take every gesture from the children so they can't swallow drags or taps.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return true;
	}
}
