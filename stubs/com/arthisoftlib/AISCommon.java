package com.arthisoftlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small replacement for the shared helper library: camera capture, screen size, view snapshots,
 * saving to the gallery and sharing a picture.
 */
public class AISCommon {

	private final Activity activity;

	public AISCommon(Activity activity) {
		this.activity = activity;
	}

	/** The camera writes into one fixed file, so every instance gives the same Uri. */
	public Uri getContentUriForCamera() {
		return Uri.fromFile(new File(activity.getExternalCacheDir(), "camera_capture.jpg"));
	}

	public void getImageFromCamera(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getContentUriForCamera());
		activity.startActivityForResult(intent, requestCode);
	}

	/** {width, height} of the display in pixels. */
	public int[] getScreenSizeInPixels() {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public Bitmap getBitmapFromView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Writes the picture into Pictures/<app name> and tells the media scanner; null on failure. */
	public File saveBitmapToGallery(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		if (!writeJpeg(bitmap, file))
			return null;
		MediaScannerConnection.scanFile(activity, new String[] { file.getAbsolutePath() }, null, null);
		return file;
	}

	/**
	 * Sends the picture with ACTION_SEND, through a chooser when no package is named. False only
	 * when the named package is not installed.
	 */
	public boolean shareBitmap(Bitmap bitmap, String packageName, String text, String intentMessage, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (!packageName.isEmpty()) {
			try {
				activity.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
			intent.setPackage(packageName);
		}
		File file = new File(activity.getExternalCacheDir(), "share_image.jpg");
		writeJpeg(bitmap, file);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivityForResult(packageName.isEmpty() ? Intent.createChooser(intent, intentMessage) : intent,
				requestCode);
		return true;
	}

	private static boolean writeJpeg(Bitmap bitmap, File file) {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		} catch (IOException e) {
			return false;
		}
	}
}
