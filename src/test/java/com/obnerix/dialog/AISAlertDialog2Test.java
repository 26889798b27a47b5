/*
 * Robolectric tests for a promotion alert dialog. show() builds one Alert from fixed colour
 * strings and a button-text spec and registers a static back-press listener that records booleans.
 * It then expects showDialog to return the alert's status on the first call and false on the
 * second, and returns the latest dialog. The tests check painted colours and texts, that OK opens
 * the store link after a delay, that Cancel and Back close the dialog, how button words are
 * parsed, and that a disabled alert shows nothing.
 */
package com.obnerix.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AISAlertDialog2Test {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The OK path records false and Back records true, which the tests compare as whole lists.
	 */
	private final List<Boolean> backPressed = new ArrayList<>();

	private AISAlertDialog2 show(String buttonText) {
		return show(buttonText, true);
	}

	private AISAlertDialog2 show(String buttonText, boolean status) {
		ArrayList<Alert> alerts = new ArrayList<>();
		// Going by the assertions below, #102030 paints the layout, #FF0000 and #00FF00 the title
		// background and text, #0000FF the OK background and #FFFFFF the Cancel text.
		alerts.add(new Alert("com.example.game", status, "market://details?id=com.example.game", "Game", "Play it",
				"#102030", "#FF0000", "#00FF00", "#0000FF", "#FFFFFF", buttonText));
		AISAlertDialog2.setOnAlertBackPressedListener(backPressed::add);
		AISAlertDialog2 launcher = new AISAlertDialog2(activity, alerts);
		assertEquals(status, launcher.showDialog(activity));
		// A second call on the same launcher shows nothing new, even right after a dialog was
		// shown.
		assertFalse(launcher.showDialog(activity));
		// This is null when no dialog has been shown in this test, which the disabled case depends
		// on.
		return (AISAlertDialog2) ShadowDialog.getLatestDialog();
	}

	private static int colorOf(android.view.View v) {
		// Fails with ClassCastException unless the background is a plain colour drawable.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void shownAlertPaintsEntryAndOkOpensStore() {
		// The part tagged _0 labels Cancel and the part tagged _1 labels OK.
		AISAlertDialog2 dialog = show("Later_0,Install_1");
		assertTrue(dialog.isShowing());
		assertEquals(Color.parseColor("#102030"), colorOf(dialog.alertLayout));
		assertEquals(Color.RED, colorOf(dialog.alertTitle));
		assertEquals(Color.GREEN, dialog.alertTitle.getCurrentTextColor());
		assertEquals("Game", dialog.alertTitle.getText().toString());
		assertEquals("Play it", dialog.alertDesc.getText().toString());
		assertEquals(Color.BLUE, colorOf(dialog.alertOk));
		assertEquals(Color.WHITE, dialog.alertCancel.getCurrentTextColor());
		assertEquals("Later", dialog.alertCancel.getText().toString());
		assertEquals("Install", dialog.alertOk.getText().toString());

		dialog.alertOk.performClick();
		assertFalse(dialog.isShowing());
		// OK dismisses the dialog at once, but the store intent is not started until the looper
		// has advanced by up to 600 ms.
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.game", store.getDataString());
		assertEquals(List.of(false), backPressed);
	}

	@Test
	public void cancelAndBackCloseIt() {
		AISAlertDialog2 dialog = show("Later_0,Install_1");
		dialog.alertCancel.performClick();
		assertFalse(dialog.isShowing());

		dialog = show("Later_0,Install_1");
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		assertEquals(List.of(false, true), backPressed);
	}

	@Test
	public void buttonWordsComeFromTheTaggedParts() {
		// With the parts in reverse order the labels are unchanged, so the tags decide the labels,
		// not the order.
		AISAlertDialog2 dialog = show("Install_1,Later_0");
		assertEquals("Later", dialog.alertCancel.getText().toString());
		assertEquals("Install", dialog.alertOk.getText().toString());

		// Closes the current dialog before the next show.
		dialog.alertCancel.performClick();
		// A spec with no tags falls back to the words Cancel and Ok.
		dialog = show("Install");
		assertEquals("Cancel", dialog.alertCancel.getText().toString());
		assertEquals("Ok", dialog.alertOk.getText().toString());
	}

	@Test
	public void disabledAlertIsNotShown() {
		// With status false, showDialog returns false and no dialog is created at all.
		show("Later_0,Install_1", false);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
