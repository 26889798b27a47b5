/*
 * Robolectric tests that drive the picture editor end to end. open() writes a striped PNG to a
 * temp file and launches ActivityEdit with its file URI as the IMAGEURI extra. Touch helpers
 * synthesise DOWN, MOVE and UP events, idle() advances the main looper, and waitFor polls for
 * results that load asynchronously. The helpers read the edit field, so open must run first.
 * Assertions also read the static Constants.master_bitmap and ActivityEdit.tv. The tests cover
 * fitting, blur, draw, frames, stickers, text, save, share and Back.
 */
package com.obnerix.halloweenfacechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnerix.halloweenfacechanger.customview.ClipArt;
import com.obnerix.halloweenfacechanger.customview.TextArtView;
import com.obnerix.halloweenfacechanger.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ActivityEditTest {

	/**
	 * Set by open(String). Every helper after it reads this field.
	 */
	private ActivityEdit edit;

	/** A 200x100 picture of 4 px black and white stripes, opened as ActivityHome opens it. */
	private ActivityEdit open() throws Exception {
		Bitmap stripes = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		// x / 4 % 2 makes columns 0-3 black, 4-7 white and so on, so any row that is left sharp
		// swings between the two extremes every 4 px.
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 100; y++)
				stripes.setPixel(x, y, x / 4 % 2 == 0 ? Color.BLACK : Color.WHITE);
		File file = File.createTempFile("picture", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return open("file://" + file.getAbsolutePath());
	}

	private ActivityEdit open(String uri) {
		edit = Robolectric.buildActivity(ActivityEdit.class, new Intent().putExtra("IMAGEURI", uri)).setup().get();
		idle();
		return edit;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * Tries up to 100 times with 50 ms of real sleep and a looper idle between tries, then fails
	 * if the condition is still false.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// downTime equals eventTime on each event; the views here receive each event on its own.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * The midpoint MOVE gives the view an intermediate position between the start and end of the
	 * stroke.
	 */
	private static void drag(View v, float x1, float y1, float x2, float y2) {
		touch(v, MotionEvent.ACTION_DOWN, x1, y1);
		touch(v, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(v, MotionEvent.ACTION_MOVE, x2, y2);
		touch(v, MotionEvent.ACTION_UP, x2, y2);
	}

	/** Taps item i of a horizontal list, as a finger would. */
	private void tapItem(int list, int i) {
		// Idling first lets the list lay out its children so that getLeft and getRight are real
		// values.
		idle();
		View item = ((ViewGroup) edit.findViewById(list)).getChildAt(i);
		// The touch goes to the list itself at the item's horizontal centre and y 5, so the list's
		// own tap handling chooses the item.
		tap(edit.findViewById(list), (item.getLeft() + item.getRight()) / 2f, 5);
	}

	private void click(int id) {
		edit.findViewById(id).performClick();
		idle();
	}

	private Bitmap shown() {
		return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.ivEditMain)).getDrawable()).getBitmap();
	}

	/** Stripes left sharp span nearly black to white along a row; blurred ones stay grey. */
	private static boolean blurredRow(Bitmap b, int y) {
		// Reads only the red channel, skipping 20 px at each end where strokes start and stop at x
		// 10. For example, sharp stripes give min 0 and max 255, a spread of 255, which fails the
		// under-150 test.
		int min = 255, max = 0;
		for (int x = 20; x < b.getWidth() - 20; x++) {
			int red = Color.red(b.getPixel(x, y));
			min = Math.min(min, red);
			max = Math.max(max, red);
		}
		return max - min < 150;
	}

	private View area() {
		return edit.findViewById(R.id.rl_edit_mvImage);
	}

	@Test
	public void opensPictureFittedToItsAspectRatio() throws Exception {
		open();
		assertSame(Constants.master_bitmap, shown());
		assertEquals(200, Constants.master_bitmap.getWidth());
		// The image area is sized to the picture's 2:1 ratio, within 0.02.
		assertEquals(2f, (float) area().getWidth() / area().getHeight(), 0.02f);

		// An unreadable URI makes the editor finish instead of opening.
		assertTrue(open("file:///no/such/picture.png").isFinishing());
	}

	@Test
	public void blurStrokesBlurUnderTheFingerAndDoneCommits() throws Exception {
		open();
		click(R.id.ll_edit_footer_blur);
		View mosaic = edit.findViewById(R.id.mvEditImage);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_edit_panel_blur).getVisibility());
		assertEquals(View.VISIBLE, mosaic.getVisibility());

		drag(mosaic, 10, 40, area().getWidth() - 10, 40);
		Bitmap blurred = edit.mvEditImage.save();
		assertTrue(blurredRow(blurred, 40));
		// Row 52 is 12 px from the stroke at y 40 and stays sharp under the default brush width.
		assertFalse(blurredRow(blurred, 52));

		click(R.id.ll_edit_blur_undo);
		// Undo removes the only stroke, so row 40 is sharp again.
		assertFalse(blurredRow(edit.mvEditImage.save(), 40));

		// A drag on the seek bar to its end sets the width when the finger lifts.
		View seekBar = edit.findViewById(R.id.sbEditBlur);
		drag(seekBar, 0, seekBar.getHeight() / 2f, seekBar.getWidth(), seekBar.getHeight() / 2f);
		// With the widest brush the stroke at y 100 also blurs row 120, 20 px away, but not row
		// 20.
		drag(mosaic, 10, 100, area().getWidth() - 10, 100);
		click(R.id.ll_edit_header_done);
		assertTrue(blurredRow(shown(), 100));
		assertTrue(blurredRow(shown(), 120));
		assertFalse(blurredRow(shown(), 20));
		// Done copies the strokes into the shown picture and hides the blur layer.
		assertEquals(View.GONE, mosaic.getVisibility());
	}

	@Test
	public void drawPaintsInPickedColourAndSizeUndoErases() throws Exception {
		open();
		click(R.id.ll_edit_footer_draw);
		View drawing = edit.findViewById(R.id.dvEditImage);
		assertEquals(View.VISIBLE, drawing.getVisibility());
		tapItem(R.id.hlEditColorDraw, 2);
		// Brush size 20 gives a line about 10 px either side of y 50.
		edit.<android.widget.SeekBar>findViewById(R.id.sbEditDraw).setProgress(20);
		drag(drawing, 10, 50, area().getWidth() - 10, 50);

		// After this undo, the drag over x 10 to 100 leaves (50,50) without the paint colour, so
		// that drag removes paint. Picking colour 6 then paints again.
		click(R.id.ll_edit_draw_undo);
		drag(drawing, 10, 50, 100, 50);
		tapItem(R.id.hlEditColorDraw, 6);
		drag(drawing, 10, 100, 100, 100);
		click(R.id.ll_edit_header_done);

		// (200,58) lies 8 px below the line and still inside it, while (200,70) is 20 px away and
		// outside it.
		assertEquals(Constants.clr[2], shown().getPixel(200, 58));
		assertNotEquals(Constants.clr[2], shown().getPixel(200, 70));
		int erased = shown().getPixel(50, 50);
		// Equal red and green at (50,50) mean grey-scale stripe shows there, not the red paint.
		assertEquals(Color.red(erased), Color.green(erased));
		assertEquals(Constants.clr[6], shown().getPixel(50, 100));
		assertEquals(View.GONE, drawing.getVisibility());
	}

	@Test
	public void frameItemZeroShowsPlainPictureOthersOverlayFrame() throws Exception {
		open();
		click(R.id.ll_edit_footer_frame);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_edit_panel_frame).getVisibility());
		tapItem(R.id.hlEditFrame, 1);
		Bitmap framed = shown();
		// Frame 1 tints the corner strongly red, and the centre pixel matches the base picture
		// exactly.
		assertTrue(Color.red(framed.getPixel(2, 2)) > 180 && Color.green(framed.getPixel(2, 2)) < 80);
		assertEquals(Constants.master_bitmap.getPixel(100, 50), framed.getPixel(100, 50));

		tapItem(R.id.hlEditFrame, 0);
		// Frame 0 shows the base bitmap object itself rather than a copy.
		assertSame(Constants.master_bitmap, shown());
	}

	/** Adds sticker 0 from the panel and waits for its picture. */
	private ClipArt addSticker() throws InterruptedException {
		click(R.id.ll_edit_footer_sticker);
		tapItem(R.id.hlEditSticker, 0);
		ViewGroup content = (ViewGroup) area();
		// The newest sticker is the last child of the content area.
		ClipArt sticker = (ClipArt) content.getChildAt(content.getChildCount() - 1);
		// The sticker's picture loads asynchronously, so the wait ends only when its first child
		// has a drawable.
		waitFor(() -> ((ImageView) sticker.getChildAt(0)).getDrawable() != null);
		return sticker;
	}

	@Test
	public void stickerIsAddedMovedAndFrozenByOtherTools() throws Exception {
		open();
		ClipArt sticker = addSticker();
		assertEquals(2, edit.hlEditSticker.getChildCount());
		drag(sticker, 10, 10, 60, 40);
		// A drag by 50,30 produces margins of 50 and 30, so the sticker starts at margin 0,0.
		assertEquals(50, ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).leftMargin);
		assertEquals(30, ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).topMargin);

		click(R.id.ll_edit_footer_frame);
		drag(sticker, 10, 10, 60, 40);
		// Once the frame panel is open, the same drag no longer moves the sticker.
		assertEquals(50, ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).leftMargin);
	}

	@Test
	public void textOverlayTakesColourFontAndNewWords() throws Exception {
		open();
		click(R.id.ll_edit_footer_text);
		TextArtView text = ActivityEdit.tv;
		// The text overlay becomes the fourth child of the content area, and its initial text is
		// the double-tap hint.
		assertSame(text, ((ViewGroup) area()).getChildAt(3));
		assertEquals(edit.getString(R.string.txt_double_tap_to_edit), text.getText());

		tap(text, 10, 10);
		idle();
		// A single tap opens the text panel.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_edit_panel_text).getVisibility());
		tapItem(R.id.hlEditColor, 2);
		assertEquals(Constants.clr[2], text.textViewArt.getCurrentTextColor());
		android.graphics.Typeface font = text.textViewArt.getTypeface();
		tapItem(R.id.hlEditFont, 1);
		assertNotSame(font, text.textViewArt.getTypeface());

		tap(text, 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Two taps 100 ms apart count as a double tap, which puts focus in the text field for
		// editing.
		tap(text, 10, 10);
		assertTrue(text.textViewArt.hasFocus());
		text.textViewArt.setText("");
		click(R.id.ivEditMain);
		// With the text emptied and editing left by clicking the main image, the overlay returns
		// to the hint text.
		tap(text, 10, 10);
		idle();
		assertEquals(edit.getString(R.string.txt_double_tap_to_edit), text.getText());
	}

	private Dialog saveShareDialog() {
		// Done with no tool open shows the save/share dialog.
		click(R.id.ll_edit_header_done);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void saveWritesPictureWithOverlaysToGallery() throws Exception {
		open();
		ClipArt sticker = addSticker();
		drag(sticker, 10, 10, 160, 50);
		click(R.id.ll_edit_footer_text);
		tap(ActivityEdit.tv, 10, 10);
		idle();
		tapItem(R.id.hlEditColor, 2);

		File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				edit.getString(R.string.app_name));
		saveShareDialog().findViewById(R.id.ll_dlg_save).performClick();
		Intent ask = shadowOf(edit).getNextStartedActivity();
		// Answers the permission request with -1, which is PERMISSION_DENIED, so nothing is
		// written and the gallery folder is not created.
		shadowOf(edit).receiveResult(ask, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE })
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { -1 }));
		assertFalse(gallery.exists());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		saveShareDialog().findViewById(R.id.ll_dlg_save).performClick();
		// After permission is granted, save shows the success toast and writes exactly one file
		// under Pictures/<app_name>.
		assertEquals(edit.getString(R.string.toast_image_saved_successfully), ShadowToast.getTextOfLatestToast());
		File[] saved = gallery.listFiles();
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(area().getWidth(), picture.getWidth());
		// The saved file matches the content area's size, so the on-screen composite with its
		// overlays is what gets saved.
		assertEquals(area().getHeight(), picture.getHeight());
		// The sticker was moved by 150,40, so (210,130) is at 60,90 inside it.
		int stickerPixel = picture.getPixel(210, 130);
		assertTrue(Color.red(stickerPixel) > 200 && Color.blue(stickerPixel) < 80);
		int red = 0;
		for (int x = 0; x < 150; x++)
			for (int y = 0; y < 40; y++)
				if (Color.red(picture.getPixel(x, y)) > 150 && Color.green(picture.getPixel(x, y)) < 80)
					red++;
		// The red text sits near the top left, so more than 20 red pixels fall in the 150x40 box
		// there.
		assertTrue(red > 20);
	}

	@Test
	public void shareSendsThePicture() throws Exception {
		open();
		saveShareDialog().findViewById(R.id.ll_dlg_share).performClick();
		Intent chooser = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is a file whose width matches the content area, the same composite that save
		// writes.
		assertEquals(area().getWidth(), BitmapFactory.decodeFile(stream.getPath()).getWidth());
	}

	@Test
	public void backClosesOpenPanelThenAsksToGoHome() throws Exception {
		open();
		click(R.id.ll_edit_footer_frame);
		edit.onBackPressed();
		// With a panel open, Back only closes the panel and shows no prompt.
		assertEquals(View.GONE, edit.findViewById(R.id.ll_edit_panel_frame).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());

		edit.onBackPressed();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// A second Back shows the leave prompt, and confirming it finishes the editor.
		prompt.findViewById(R.id.ll_dialog_alert_done).performClick();
		assertTrue(edit.isFinishing());
	}
}
