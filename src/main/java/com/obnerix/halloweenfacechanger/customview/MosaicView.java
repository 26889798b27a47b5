package com.obnerix.halloweenfacechanger.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture and blurs it wherever the finger strokes. Strokes are kept in bitmap
 * coordinates, so the view may be any size; onDraw scales them to the view and save() draws
 * them unscaled.
 */
public class MosaicView extends View {
	public enum Effect { BLUR }

	private static final class Stroke {
		final Path path = new Path();
		/**
		 * The width is in bitmap pixels.
		 */
		final float width;

		Stroke(float width) {
			this.width = width;
		}
	}

	private final List<Stroke> strokes = new ArrayList<Stroke>();
	/**
	 * Its shader is the blurred copy at the same size as the source. Stroking in bitmap
	 * coordinates therefore paints the blurred pixels at the same place.
	 */
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Filtering smooths the bitmap when onDraw scales it.
	 */
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap src;
	private Bitmap blurred;
	private Stroke current;
	private Effect effect = Effect.BLUR;
	private int pathWidth = 10;

	public MosaicView(Context context) {
		this(context, null);
	}

	public MosaicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	/** Sets the picture to work on and recomputes its blurred copy; existing strokes are kept. */
	public void setSrcPath(Bitmap bitmap) {
		src = bitmap;
		if (bitmap == null) {
			blurred = null;
			strokePaint.setShader(null);
		} else {
			// This allocates two int arrays of width times height. For example, a 4000x3000 bitmap
			// needs 48 MB for each.
			blurred = blur(bitmap);
			strokePaint.setShader(new BitmapShader(blurred, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		invalidate();
	}

	public void setEffect(Effect effect) {
		this.effect = effect;
	}

	/** Stroke width in view pixels for strokes started afterwards. */
	public void setPathWidth(int width) {
		pathWidth = width;
	}

	public void clear() {
		strokes.clear();
		current = null;
		invalidate();
	}

	public void UndoBlur() {
		if (!strokes.isEmpty()) {
			// Undoing the stroke being drawn also ends it, so later moves do not extend a removed
			// path.
			Stroke last = strokes.remove(strokes.size() - 1);
			if (last == current)
				current = null;
			invalidate();
		}
	}

	/** Returns a new bitmap of the source's size with the strokes applied, or null without a source. */
	public Bitmap save() {
		if (src == null)
			return null;
		// The output is at the source resolution, whatever size the view is.
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		drawComposite(new Canvas(out));
		return out;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (src == null || getWidth() == 0 || getHeight() == 0)
			return;
		canvas.save();
		// x and y are scaled separately, so a view with another aspect ratio stretches the
		// picture.
		canvas.scale((float) getWidth() / src.getWidth(), (float) getHeight() / src.getHeight());
		drawComposite(canvas);
		canvas.restore();
	}

	private void drawComposite(Canvas canvas) {
		canvas.drawBitmap(src, 0, 0, bitmapPaint);
		for (Stroke s : strokes) {
			strokePaint.setStrokeWidth(s.width);
			canvas.drawPath(s.path, strokePaint);
		}
	}

	/**
	 * Touches are ignored without a source. The tiny segment added on ACTION_DOWN makes a tap
	 * (down and up without a move) mark a dot. The click listener set by the caller never fires,
	 * since strokes consume the whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (src == null || getWidth() == 0 || getHeight() == 0)
			return false;
		// This maps view x to bitmap x. For example, a 2000 px wide bitmap in a 500 px wide view
		// gives 4. Only the horizontal ratio is used for the stroke width.
		float scale = (float) src.getWidth() / getWidth();
		float x = event.getX() * scale;
		float y = event.getY() * src.getHeight() / getHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A 10 px width at scale 4 is stored as 40 bitmap px, which shows as 10 view px.
			current = new Stroke(pathWidth * scale);
			current.path.moveTo(x, y);
			current.path.lineTo(x + 0.1f, y);
			strokes.add(current);
			break;
		case MotionEvent.ACTION_MOVE:
			if (current != null)
				current.path.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (current != null)
				current.path.lineTo(x, y);
			current = null;
			break;
		default:
			return true;
		}
		invalidate();
		return true;
	}

	/** Separable box blur with a radius of 3% of the smaller side, at least 2 px. */
	private static Bitmap blur(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// For example, 1200x800 gives r = 24 and a 49-pixel window. A 50x50 bitmap gives 1, which
		// is raised to 2.
		int r = Math.max(2, Math.min(w, h) * 3 / 100);
		int[] a = new int[w * h];
		int[] b = new int[w * h];
		bitmap.getPixels(a, 0, w, 0, 0, w, h);
		// Rows go from a into b, then columns from b back into a. a then holds the result.
		boxPass(a, b, w, h, r, true);
		boxPass(b, a, w, h, r, false);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(a, 0, w, 0, 0, w, h);
		return out;
	}

	/** One box pass along rows or columns with a running sum; pixels past the edge repeat the edge. */
	private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean rows) {
		// step is 1 along a row and w down a column. div is the window length.
		int len = rows ? w : h, lines = rows ? h : w, step = rows ? 1 : w, div = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int start = rows ? l * w : l;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int k = -r; k <= r; k++) {
				// This fills the window for i = 0. Indices below 0 repeat the first pixel.
				int c = in[start + Math.min(Math.max(k, 0), len - 1) * step];
				// The unsigned shift keeps alpha from going negative when alpha is 128 or more.
				sa += c >>> 24;
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// The pixel is written before the window slides: drop i - r, add i + r + 1. Each
				// sum stays at most 255 * div.
				out[start + i * step] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | sb / div;
				int cOut = in[start + Math.max(i - r, 0) * step];
				int cIn = in[start + Math.min(i + r + 1, len - 1) * step];
				sa += (cIn >>> 24) - (cOut >>> 24);
				sr += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
				sg += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
				sb += (cIn & 0xff) - (cOut & 0xff);
			}
		}
	}
}
