package com.obnerix.halloweenfacechanger.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Constants {

	/** The picture being edited; blur and draw replace it when Done commits them. */
	public static Bitmap master_bitmap;

	/**
	 * EXIF orientation is applied when pictures are decoded, and they decode at full ARGB_8888
	 * colour.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();

	/** Colours offered for text and drawing. */
	public static int[] clr = { 0xFF000000, 0xFFFFFFFF, 0xFFD32F2F, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
			0xFF1E88E5, 0xFF7B1FA2 };
}
