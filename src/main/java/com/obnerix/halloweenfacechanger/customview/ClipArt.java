package com.obnerix.halloweenfacechanger.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A sticker placed on the picture. Its position is the leftMargin/topMargin of its
 * RelativeLayout.LayoutParams, so it must be added to a RelativeLayout.
 */
public class ClipArt extends RelativeLayout {
	private static final int BORDER_COLOR = 0xFFFF8800;

	private final GradientDrawable border = new GradientDrawable();
	private final int touchSlop;
	private boolean freeze;
	private boolean dragging;
	private float downX, downY;
	private int startLeft, startTop;

	public ClipArt(Context context, DisplayImageOptions options, String url) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// The clip art is 100 dp square with a 2 dp border. For example, density 2.0 gives 200 px
		// and 4 px.
		int size = Math.round(100 * density);
		int stroke = Math.round(2 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		border.setColor(Color.TRANSPARENT);
		border.setStroke(stroke, BORDER_COLOR);
		// Padding equal to the stroke keeps the image inside the border.
		setPadding(stroke, stroke, stroke, stroke);
		// These are RelativeLayout.LayoutParams, which the cast in onTouchEvent relies on.
		setLayoutParams(new LayoutParams(size, size));

		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageLoader.getInstance().displayImage(url, image, options);
	}

	public void setFreeze(boolean freeze) {
		this.freeze = freeze;
	}

	/** Drops the selection border. */
	public void disableAll() {
		setSelection(false);
	}

	private void setSelection(boolean selected) {
		setSelected(selected);
		setBackground(selected ? border : null);
	}

	/** All touches are handled here, so the child ImageView never takes them. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	/**
	 * Moves by the raw finger offset since touch-down (raw coordinates, because the view itself
	 * moves). An up without a move past the touch slop is a click. A frozen, unclickable clip art
	 * ignores touches so they reach the views below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// A frozen but clickable clip art still takes touches, selects and clicks; it only refuses
		// to move.
		if (freeze && !isClickable())
			return false;
		LayoutParams lp = (LayoutParams) getLayoutParams();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setSelection(true);
			downX = e.getRawX();
			downY = e.getRawY();
			// Margins are remembered at touch-down, so each move is set from the start position
			// and rounding does not add up.
			startLeft = lp.leftMargin;
			startTop = lp.topMargin;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = e.getRawX() - downX;
			float dy = e.getRawY() - downY;
			// The drag starts only past the slop. For example, with a 16 px slop a move of (10,
			// 12) is 15.6 px, so it is still a tap. Once started, dragging lasts until up or
			// cancel.
			if (!dragging && Math.hypot(dx, dy) > touchSlop)
				dragging = true;
			if (dragging && !freeze) {
				lp.leftMargin = startLeft + Math.round(dx);
				lp.topMargin = startTop + Math.round(dy);
				setLayoutParams(lp);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only an up without a drag clicks. A cancel never clicks.
			if (!dragging)
				performClick();
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return true;
	}
}
