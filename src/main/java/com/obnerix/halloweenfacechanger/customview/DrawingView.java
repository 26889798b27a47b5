package com.obnerix.halloweenfacechanger.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger painting on a transparent layer over the view's background, so view.draw(canvas)
 * gives the background with the strokes merged in.
 */
public class DrawingView extends View {
	private final Path path = new Path();
	/**
	 * The layer is drawn with dithering.
	 */
	private final Paint layerPaint = new Paint(Paint.DITHER_FLAG);
	private Paint strokePaint;
	private Bitmap layer;
	private Canvas layerCanvas;
	private int color = Color.BLACK;
	/**
	 * The default brush is 10 px wide.
	 */
	private float brushSize = 10;
	private boolean erase;

	public DrawingView(Context context) {
		this(context, null);
	}

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** Width in pixels for the next strokes. */
	public void setBrushSize(float size) {
		brushSize = size;
	}

	/** In erase mode strokes remove earlier strokes, leaving the background visible. */
	public void setErase(boolean erase) {
		this.erase = erase;
	}

	public void clear() {
		path.reset();
		// Dropping the paint also drops any stroke in progress. Its later moves and up are ignored
		// until the next down.
		strokePaint = null;
		// Before the first size there is no layer, so there is nothing to clear.
		if (layerCanvas != null)
			layerCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		invalidate();
	}

	/** A new layer keeps what was drawn on the old one, anchored at the top left. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero-sized bitmap cannot be created, so empty sizes keep the old layer.
		if (w <= 0 || h <= 0)
			return;
		Bitmap old = layer;
		layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		layerCanvas = new Canvas(layer);
		// The old layer is copied unscaled, so shrinking crops its right and bottom edges.
		if (old != null)
			layerCanvas.drawBitmap(old, 0, 0, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (layer != null)
			canvas.drawBitmap(layer, 0, 0, layerPaint);
		// Erase strokes are not previewed; they are already on the layer.
		if (strokePaint != null && !isEraseStroke())
			canvas.drawPath(path, strokePaint);
	}

	/**
	 * Paint strokes are previewed in onDraw and committed to the layer on ACTION_UP, so
	 * translucent colours are not drawn twice. Erase strokes go straight to the layer, since
	 * CLEAR on the view canvas would also wipe the background. The tiny segment added on
	 * ACTION_DOWN makes a tap paint a dot.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			strokePaint = newStrokePaint();
			path.reset();
			path.moveTo(x, y);
			// This 0.1 px segment is what lets a tap paint a dot.
			path.lineTo(x + 0.1f, y);
			if (isEraseStroke())
				commit();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no stroke started, for example after clear, is ignored.
			if (strokePaint == null)
				return true;
			path.lineTo(x, y);
			if (isEraseStroke())
				commit();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (strokePaint == null)
				return true;
			path.lineTo(x, y);
			// The stroke must be committed before the path is reset, or it is lost.
			commit();
			path.reset();
			strokePaint = null;
			break;
		default:
			return true;
		}
		invalidate();
		return true;
	}

	private Paint newStrokePaint() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeWidth(brushSize);
		p.setColor(color);
		// With CLEAR the colour does not matter; the stroke turns layer pixels transparent.
		if (erase)
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		return p;
	}

	private boolean isEraseStroke() {
		// The current paint decides, not the erase field, so switching modes mid-stroke does not
		// change the stroke in progress.
		return strokePaint != null && strokePaint.getXfermode() != null;
	}

	private void commit() {
		// Strokes made before the view has a size are not kept.
		if (layerCanvas != null)
			layerCanvas.drawPath(path, strokePaint);
	}
}
