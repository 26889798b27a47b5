/*
 * Shows one image slot that starts as a small pick button and switches to a gesture-enabled image
 * view once a bitmap is available. A host registers a ZoomLayoutListner. It then either calls
 * setImageBeanEntity to size, place and restore the slot from saved data, or calls setImage or
 * setImageString to load a picture asynchronously through Universal Image Loader. When a load
 * completes, the bitmap is stored, the pick button is hidden and the image is shown. Taps on the
 * pick button and double taps on the image go to the listener.
 */
package com.jalbevia.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbevia.aispromotion.R;
import com.jalbevia.utils.ChildViewData;
import com.jalbevia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;

public class ZoomLayout extends RelativeLayout implements Serializable {

    private static final long serialVersionUID = 1L;
    Context context;
    /**
     * Hidden until a bitmap arrives; MATRIX scale type means the picture is drawn through the
     * view's image matrix.
     */
    public GestureImageview zoomimageVew;
    public ImageView ivPick;
    /**
     * Alias of this layout, so the click listener below can hand over the layout itself; inside
     * the anonymous class, this would mean the listener.
     */
    RelativeLayout layGroup;
    Utils utils;
    /**
     * Saved data for this slot; it must be set through setImageBeanEntity before setImage(Uri)
     * completes, because that completion writes into it.
     */
    ChildViewData.IMAGEBean imageBean;

    private ZoomLayoutListner zoomLayoutListner;

    /**
     * Last bitmap delivered by the loader; the bean restore path does not set it, so getImage
     * returns null after a restore alone.
     */
    Bitmap bitmap;

    public ZoomLayout(Context context) {
        super(context);
        this.context = context;
        layGroup = this;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The same MATCH_PARENT params object is reused for the image view, so both fill the
        // parent until setLayoutWH gives this layout new params.
        setLayoutParams(params);
        zoomimageVew = new GestureImageview(context);
        zoomimageVew.setScaleType(ImageView.ScaleType.MATRIX);
        zoomimageVew.setVisibility(GONE);
        zoomimageVew.setLayoutParams(params);
        zoomimageVew.onDoubleTapListner(new GestureImageview.onDoubleTap() {

            @Override
            public void getDoubleTapEvent() {
                // Called without a null check, so the listener must be registered before the user
                // can double tap; the view id tells the host which slot was tapped.
                zoomLayoutListner.onDoubleTapped(getId());

            }

            @Override
            public void gettouchEvent() {

            }
        });

        ivPick = new ImageView(context);
        ivPick.setImageResource(R.drawable.ic_plus);

        ivPick.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the whole layout as the destination so the host knows which slot receives
                // the picked image.
                zoomLayoutListner.onImagePick(layGroup);
            }
        });

        // Children are added after a short delay
        new Handler().postDelayed(new Runnable() {

            public void run() {
                // The pick button is 40 by 40 pixels; the Handler belongs to the constructing
                // thread's looper, so this runs there about 100 ms later.
                LayoutParams lp = new LayoutParams(40, 40);
                ivPick.setLayoutParams(lp);
                addView(zoomimageVew);
                addView(ivPick);
            }
        }, 100);

        // Centers the children, so the pick button sits in the middle of the slot.
        setGravity(Gravity.CENTER);

    }

    /**
     * Replaces WRAP_CONTENT with exact pixel sizes and uses the margins for placement; for example
     * 200, 150, 30, 40 gives a 200 by 150 box whose top-left corner is 30 right and 40 down in the
     * RelativeLayout parent.
     */
    private void setLayoutWH(int width, int height, int leftMargin, int topMargin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        setLayoutParams(params);
        invalidate();
    }

    public Bitmap getImage() {
        return bitmap;
    }

    public void setImage(Uri uri) {

        // Failure and cancellation callbacks do nothing, so on either the pick button stays
        // visible.
        ImageLoader.getInstance().loadImage(uri.toString(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                        bitmap = loadedImage;

                        // Posting to the image view queues the view changes on the thread that
                        // owns the views.
                        zoomimageVew.post(new Runnable() {
                            @Override
                            public void run() {
                                ivPick.setVisibility(GONE);
                                zoomimageVew.setVisibility(VISIBLE);
                                zoomimageVew.setImageBitmap(bitmap, true);
                                // Saves the bitmap into the bean so a later setImageBeanEntity can
                                // restore it; needs imageBean set.
                                imageBean.setBitmap(context, bitmap);
                            }
                        });

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }

        );

    }

    /**
     * Same loading path as setImage(Uri), but it leaves the bean untouched, so the picture is not
     * saved for a later restore.
     */
    public void setImageString(String uriString) {

        ImageLoader.getInstance().loadImage(uriString,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                        bitmap = loadedImage;

                        zoomimageVew.post(new Runnable() {
                            @Override
                            public void run() {
                                ivPick.setVisibility(GONE);
                                zoomimageVew.setVisibility(VISIBLE);
                                zoomimageVew.setImageBitmap(bitmap, true);
                            }
                        });

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }

        );

    }

    /**
     * Restores the bean's saved bitmap; if it holds none, the pick button stays. The 500 ms delay
     * is longer than the 100 ms child insertion, so a call made right after construction finds the
     * views attached.
     */
    private void setImage() {
        final Bitmap imageBitmap = imageBean.getBitmap(context);
        if (imageBitmap != null) {
            zoomimageVew.setScaleType(ImageView.ScaleType.MATRIX);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ivPick.setVisibility(GONE);
                    zoomimageVew.setVisibility(VISIBLE);
                    zoomimageVew.setImageBitmap(imageBitmap, true);
                }
            }, 500);

        }
    }

    public ChildViewData.IMAGEBean getImageBeanEntity() {
        return imageBean;
    }

    /**
     * The bean is stored first so setImage can read it; the slot is then sized and placed from the
     * bean's WIDTH, HEIGHT, X and Y before the saved bitmap is shown.
     */
    public void setImageBeanEntity(ChildViewData.IMAGEBean entity) {
        imageBean = entity;
        int width = entity.getWIDTH();
        int height = entity.getHEIGHT();
        Log.d("AddChildImageView", "From height width");
        setLayoutWH(width, height, entity.getX(), entity.getY());
        setImage();
    }

    public void setOnZoomLayoutListner(ZoomLayoutListner zoomLayoutListner) {
        this.zoomLayoutListner = zoomLayoutListner;
    }

    public interface ZoomLayoutListner {
        public void onDoubleTapped(int id);

        public void onImagePick(View destinationView);
    }

}
