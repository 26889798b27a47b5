/*
 * Places an editable text on the picture; one finger drags it, and a double tap starts editing.
 * While not editing, this view intercepts every touch. onTouchEvent shows the border on touch-down
 * and feeds a copy of the event, moved to raw screen coordinates, to a GestureDetector. The
 * detector's callbacks record the start point and margins, move the view by the total finger
 * offset, click on a confirmed single tap and start editing on a double tap. startEditing and
 * disableAll switch the EditText's focusability and the editing flag that decides interception.
 */
package com.obnerix.halloweenfacechanger.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obnerix.halloweenfacechanger.R;

/**
 * A movable text overlay. A single tap clicks it, a double tap starts editing the text.
 * Its position is the leftMargin/topMargin of its RelativeLayout.LayoutParams.
 */
public class TextArtView extends RelativeLayout {
	private static final int BORDER_COLOR = 0xFFFF8800;

	public EditText textViewArt;

	private final GradientDrawable border = new GradientDrawable();
	private final GestureDetector detector;
	private boolean freeze;
	/**
	 * While true, onInterceptTouchEvent lets touches through to the EditText; only disableAll sets
	 * it back to false.
	 */
	private boolean editing;
	private float downX, downY;
	private int startLeft, startTop;

	public TextArtView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		int stroke = Math.round(2 * density);
		int pad = Math.round(4 * density);
		border.setColor(Color.TRANSPARENT);
		border.setStroke(stroke, BORDER_COLOR);
		setPadding(pad, pad, pad, pad);
		setClickable(true);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		textViewArt = new EditText(context);
		textViewArt.setBackgroundColor(Color.TRANSPARENT);
		textViewArt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		textViewArt.setText(R.string.txt_double_tap_to_edit);
		// Kept unfocusable until a double tap, so a touch never opens the keyboard on its own.
		textViewArt.setFocusable(false);
		textViewArt.setFocusableInTouchMode(false);
		addView(textViewArt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// The detector is fed raw screen coordinates (see onTouchEvent), so scroll distances and
		// the tap slop are not distorted by the view moving under the finger.
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				LayoutParams lp = (LayoutParams) getLayoutParams();
				downX = e.getX();
				downY = e.getY();
				startLeft = lp.leftMargin;
				startTop = lp.topMargin;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A frozen view still clicks and edits; it only stops moving.
				if (!freeze) {
					LayoutParams lp = (LayoutParams) getLayoutParams();
					// Margins come from the total offset since onDown, not from the per-event
					// distance, so rounding errors don't add up: a down at (300, 500) with margins
					// (40, 80) and the finger now at (350, 470) gives margins (90, 50).
					lp.leftMargin = startLeft + Math.round(e2.getX() - downX);
					lp.topMargin = startTop + Math.round(e2.getY() - downY);
					setLayoutParams(lp);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only after the double-tap timeout passes, so a double tap never also
				// counts as a click.
				performClick();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				startEditing();
				return true;
			}
		});
	}

	public void setTextColor(int color) {
		textViewArt.setTextColor(color);
	}

	public void setFont(Typeface typeface) {
		textViewArt.setTypeface(typeface);
	}

	public String getText() {
		return textViewArt.getText().toString();
	}

	public void setText(String text) {
		textViewArt.setText(text);
	}

	public void setFreeze(boolean freeze) {
		this.freeze = freeze;
	}

	/** Drops the selection border and ends editing. */
	public void disableAll() {
		setSelection(false);
		editing = false;
		textViewArt.setFocusable(false);
		textViewArt.setFocusableInTouchMode(false);
		textViewArt.clearFocus();
	}

	private void setSelection(boolean selected) {
		setSelected(selected);
		setBackground(selected ? border : null);
	}

	private void startEditing() {
		editing = true;
		textViewArt.setFocusable(true);
		textViewArt.setFocusableInTouchMode(true);
		textViewArt.requestFocus();
		// Selecting all lets the first typed key replace the placeholder text.
		textViewArt.selectAll();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(textViewArt, InputMethodManager.SHOW_IMPLICIT);
	}

	/** While editing, touches go to the EditText; otherwise this view handles them all. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !editing;
	}

	/** An unclickable view ignores touches so they reach the views below. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!isClickable())
			return false;
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
			setSelection(true);
		// Works on a copy, so the original event reaches other handlers unchanged; recycle returns
		// the copy to the pool.
		MotionEvent raw = MotionEvent.obtain(e);
		raw.setLocation(e.getRawX(), e.getRawY());
		detector.onTouchEvent(raw);
		raw.recycle();
		return true;
	}
}
