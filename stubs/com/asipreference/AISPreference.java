package com.asipreference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Small replacement for the preference helper library: only its bitmap to bytes conversion, which
 * keeps pictures in Serializable models.
 */
public class AISPreference {

	private static AISPreference instance;

	public static AISPreference getInstance(Context context) {
		if (instance == null)
			instance = new AISPreference();
		return instance;
	}

	/** Lossless PNG bytes. */
	public byte[] serializeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public Bitmap deserializeBitmap(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
