/*
 * Shows a picture through an image matrix that touch gestures edit in place. Pinches scale it
 * about the fingers' focus, one-finger drags move it, and setImageBitmap with fit true resets it
 * to a centred fit. Every touch goes to both detectors, and each change to the shared matrix field
 * is pushed with setImageMatrix. A registered onDoubleTap listener hears each touch-down and each
 * double tap.
 */
package com.jalbevia.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view whose picture is pinch-zoomed and dragged with one finger through the image matrix.
 */
public class GestureImageview extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private onDoubleTap listener;
    /**
     * Set when a fit is asked for before the view has a size; onSizeChanged then runs the fit.
     */
    private boolean pendingFit;

    public GestureImageview(Context context) {
        super(context);
        // Without the MATRIX scale type the ImageView ignores the image matrix, so the gestures
        // would show no effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float f = detector.getScaleFactor();
                        // The scale is applied after the existing transform and about the focus
                        // point, so the spot between the fingers stays put; a factor of 1.1 grows
                        // the picture by 10% around it.
                        matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                        setImageMatrix(matrix);
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are dropped while a pinch runs or more than one finger is down, so a pinch
                // doesn't also pan the picture.
                if (scaleDetector.isInProgress() || e2.getPointerCount() > 1) {
                    return false;
                }
                // distanceX and distanceY are the last position minus the new one, so they are
                // negated: a finger moving 20 px right gives distanceX -20 and shifts the picture
                // +20.
                matrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.getDoubleTapEvent();
                }
                return true;
            }
        });
    }

    /**
     * Shows the bitmap. With fit true the matrix is reset so the bitmap fits centred in the view
     * (deferred to onSizeChanged while the view has no size); otherwise the current matrix stays.
     */
    public void setImageBitmap(Bitmap bitmap, boolean fit) {
        super.setImageBitmap(bitmap);
        if (fit) {
            if (getWidth() > 0 && getHeight() > 0) {
                fitImage();
            } else {
                pendingFit = true;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingFit && w > 0 && h > 0) {
            fitImage();
        }
    }

    private void fitImage() {
        pendingFit = false;
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // Fit-inside scale: a 1080x1920 view with a 2000x1000 bitmap gives min(0.54, 1.92) = 0.54,
        // a 1080x540 picture that the next line offsets by (0, 690) to centre it.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.gettouchEvent();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void onDoubleTapListner(onDoubleTap listener) {
        this.listener = listener;
    }

    public interface onDoubleTap {
        void getDoubleTapEvent();

        void gettouchEvent();
    }
}
