/*
 * Robolectric tests for a pickable, zoomable image slot and for a design record that must survive
 * Java serialization. Each slot is built by slot() with a listener that appends to the shared
 * events list, so assertions read events by position in the order the callbacks fired. Image loads
 * finish asynchronously, so waitUntilShown polls while advancing the main looper. The first test
 * picks, loads, double-taps and restores slots. The second round-trips a design with bitmaps,
 * layout params and defaults, then checks each value.
 */
package com.jalbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalbevia.customview.ZoomLayout;
import com.jalbevia.utils.ChildViewData;
import com.jalbevia.utils.JSONResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

	/**
	 * A new activity is built for every test method, because JUnit 4 makes a fresh instance of the
	 * class for each test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Holds onImagePick destinations and onDoubleTapped ids in the order they arrive, so index 0
	 * is the pick and index 1 is the double tap in the first test.
	 */
	private final List<Object> events = new ArrayList<>();

	private static void idle() {
		// Runs the main-looper tasks that fall due within the next 500 ms of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Each call replaces the activity's content with a new RelativeLayout holding a fresh slot
	 * with id 7. Every slot shares the one events list, so events from earlier slots stay in it.
	 */
	private ZoomLayout slot() {
		ZoomLayout zoom = new ZoomLayout(activity);
		zoom.setId(7);
		zoom.setOnZoomLayoutListner(new ZoomLayout.ZoomLayoutListner() {
			@Override
			public void onDoubleTapped(int id) {
				events.add(id);
			}

			@Override
			public void onImagePick(View destinationView) {
				events.add(destinationView);
			}
		});
		RelativeLayout design = new RelativeLayout(activity);
		// Adding the slot to a RelativeLayout is what gives it RelativeLayout.LayoutParams, which
		// the restore check casts to.
		design.addView(zoom);
		activity.setContentView(design);
		idle();
		return zoom;
	}

	/**
	 * Polls up to 100 times, sleeping 50 ms of real time and then idling the looper, which gives
	 * about five seconds. The loop ends early once the image view is visible. The final checks
	 * need the pick placeholder gone and a BitmapDrawable with a bitmap in place.
	 */
	private static void waitUntilShown(ZoomLayout zoom) throws InterruptedException {
		for (int i = 0; i < 100 && zoom.zoomimageVew.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(View.VISIBLE, zoom.zoomimageVew.getVisibility());
		assertEquals(View.GONE, zoom.ivPick.getVisibility());
		assertNotNull(((BitmapDrawable) zoom.zoomimageVew.getDrawable()).getBitmap());
	}

	private static Bitmap picture() {
		// A 4x3 blue picture with one red pixel at (1,2), so that a copy can be checked pixel by
		// pixel rather than only by size.
		Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		picture.setPixel(1, 2, Color.RED);
		return picture;
	}

	@Test
	public void zoomLayoutPicksLoadsDoubleTapsAndRestores() throws Exception {
		ZoomLayout zoom = slot();
		assertEquals(View.VISIBLE, zoom.ivPick.getVisibility());
		zoom.ivPick.performClick();
		assertSame(zoom, events.get(0));

		ChildViewData.IMAGEBean bean = new ChildViewData.IMAGEBean();
		bean.setX(10);
		bean.setY(20);
		bean.setWIDTH(120);
		bean.setHEIGHT(90);
		// The bean's Y of 20 and WIDTH of 120 are what the restored slot later shows as topMargin
		// and width.
		zoom.setImageBeanEntity(bean);
		zoom.setImage(Uri.parse("assets://Sticker/sticker_1.png"));
		waitUntilShown(zoom);
		// The bean now holds a picture the same width as the one loaded into the slot, which the
		// restored slot relies on.
		assertEquals(zoom.getImage().getWidth(), bean.getBitmap(activity).getWidth());

		long now = SystemClock.uptimeMillis();
		// The eventTime of each event is now plus 100 and becomes the next downTime. This places
		// DOWN at +100, UP at +200 and the second DOWN at +300, so the second press lands soon
		// enough to be read as a double tap.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN }) {
			zoom.zoomimageVew.dispatchTouchEvent(MotionEvent.obtain(now, now += 100, action, 5, 5, 0));
		}
		assertEquals(7, events.get(1));

		ZoomLayout restored = slot();
		// The bean is applied before any image is set, so its layout params take effect at once
		// and the picture comes from the bean alone.
		restored.setImageBeanEntity(bean);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) restored.getLayoutParams();
		assertEquals(120, lp.width);
		assertEquals(20, lp.topMargin);
		waitUntilShown(restored);

		ZoomLayout fromString = slot();
		fromString.setImageString("assets://Sticker/sticker_2.png");
		waitUntilShown(fromString);
	}

	@Test
	public void designKeepsArtBitmapsAndParamsThroughSerialization() throws Exception {
		JSONResponse design = new JSONResponse();
		design.setBackground(activity, picture());
		JSONResponse.ClipArtEntity clip = JSONResponse.getDefaultClipArt("assets://Sticker/sticker_1.png");
		clip.setBitmap(activity, picture());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(120, 80);
		params.setMargins(5, 6, 7, 8);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		clip.setParams(params);
		List<JSONResponse.ClipArtEntity> clips = new ArrayList<>();
		clips.add(clip);
		design.setClipArt(clips);
		List<JSONResponse.TextArtEntity> texts = new ArrayList<>();
		texts.add(JSONResponse.getDefaultTextArt("Boo"));
		design.setTextArt(texts);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(design);
		// Reading back from the written bytes yields a separate object graph, so every later
		// assertion shows data that travelled through serialization.
		JSONResponse copy = (JSONResponse) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals(Color.RED, copy.getBackground(activity).getPixel(1, 2));
		JSONResponse.ClipArtEntity clipCopy = copy.getClipArt().get(0);
		assertEquals("assets://Sticker/sticker_1.png", clipCopy.getUrl());
		// These values come from getDefaultClipArt rather than from anything this test set: x 25,
		// width 50 and alpha 255.
		assertEquals(25f, clipCopy.getX_position(), 0);
		assertEquals(50f, clipCopy.getWidth(), 0);
		assertEquals(255, clipCopy.getAlpha());
		assertEquals(Color.RED, clipCopy.getBitmap(activity).getPixel(1, 2));
		RelativeLayout.LayoutParams paramsCopy = clipCopy.getParams();
		assertEquals(120, paramsCopy.width);
		assertEquals(80, paramsCopy.height);
		assertEquals(8, paramsCopy.bottomMargin);
		// The CENTER_IN_PARENT rule must survive the copy along with the sizes and margins.
		assertEquals(RelativeLayout.TRUE, paramsCopy.getRules()[RelativeLayout.CENTER_IN_PARENT]);

		JSONResponse.TextArtEntity text = copy.getTextArt().get(0);
		assertEquals("Boo", text.getText());
		// The defaults from getDefaultTextArt are colour #000000, y 35, height 30 and centred
		// gravity.
		assertEquals("#000000", text.getColor());
		assertEquals(35f, text.getY_position(), 0);
		assertEquals(30f, text.getHeight(), 0);
		assertEquals(Gravity.CENTER, text.getGravity());
	}
}
