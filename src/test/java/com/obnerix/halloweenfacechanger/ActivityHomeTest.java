/*
 * Robolectric tests for the home screen's routes into the editor, its permission gate, its
 * settings dialog and its exit prompt. The camera and gallery paths must pass their image URI as
 * the IMAGEURI extra to ActivityEdit. MediaProvider is registered under the MediaStore authority
 * so that the camera flow can get a URI. Settings entries are counted through log lines tagged
 * AdApplication.
 */
package com.obnerix.halloweenfacechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

	/**
	 * A new activity is built per test; its shadow records every intent it starts, read back in
	 * order by getNextStartedActivity.
	 */
	private final ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
	private final ShadowActivity shadow = shadowOf(home);

	/** Android's media provider, which turns the camera's file Uri into its own; here it keeps it. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void cameraResultOpensEditorWithCaptureUri() {
		// The provider is registered before the click, because the capture intent's output URI is
		// obtained during that click.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		home.findViewById(R.id.ll_home_camera).performClick();
		Intent capture = shadow.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// This URI is what the editor must later receive as its IMAGEURI string.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
		// A cancelled capture starts nothing.
		assertNull(shadow.getNextStartedActivity());

		// A null data Intent is enough on success, since the editor gets the output URI chosen
		// before capture.
		shadow.receiveResult(capture, Activity.RESULT_OK, null);
		Intent edit = shadow.getNextStartedActivity();
		assertEquals(ActivityEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals(output.toString(), edit.getStringExtra("IMAGEURI"));
	}

	@Test
	public void galleryPickOpensEditor() {
		// Granting write permission up front makes the click go straight to the picker.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		home.findViewById(R.id.ll_home_gallery).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The picked content URI is passed to the editor unchanged, as a string.
		assertEquals("content://media/external/images/media/7", shadow.getNextStartedActivity().getStringExtra("IMAGEURI"));
	}

	@Test
	public void refusedPermissionOpensNoPicker() {
		home.findViewById(R.id.ll_home_gallery).performClick();
		// Without a grant, the first intent started is the permission request.
		Intent ask = shadow.getNextStartedActivity();
		shadow.receiveResult(ask, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE })
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { -1 }));
		// Drains every remaining started intent and checks that none of them is a PICK.
		for (Intent started; (started = shadow.getNextStartedActivity()) != null;)
			assertNotEquals(Intent.ACTION_PICK, started.getAction());
	}

	@Test
	public void settingsEntriesReachAdServiceAndClose() {
		int[] entries = { R.id.ll_st_more, R.id.ll_st_like, R.id.ll_st_rate };
		for (int entry : entries) {
			// Re-enabled on each pass, because the button may be disabled after opening the
			// dialog.
			home.findViewById(R.id.ll_home_settings).setEnabled(true);
			home.findViewById(R.id.ll_home_settings).performClick();
			Dialog settings = ShadowDialog.getLatestDialog();
			assertTrue(settings.isShowing());
			settings.findViewById(entry).performClick();
			assertFalse(settings.isShowing());
		}
		// Each of the three entries closes the dialog and writes exactly one log line.
		assertEquals(3, ShadowLog.getLogsForTag("AdApplication").size());
	}

	@Test
	public void backShowsExitPrompt() {
		home.onBackPressed();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.ll_dialog_alert_cancel).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(home.isFinishing());

		home.onBackPressed();
		// The first prompt reference is clicked again, so this relies on the second Back reshowing
		// that same dialog object.
		prompt.findViewById(R.id.ll_dialog_alert_done).performClick();
		assertTrue(home.isFinishing());
	}
}
