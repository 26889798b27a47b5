package com.jalbevia.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.asipreference.AISPreference;

import java.io.Serializable;

/**
 * Serializable data of a design's child views.
 */
public class ChildViewData implements Serializable {

	/**
	 * Changing this makes earlier serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * One image slot: its position and size in pixels, and its picture kept as bytes like
	 * JSONResponse keeps its bitmaps.
	 */
	public static class IMAGEBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private int X;
		private int Y;
		private int WIDTH;
		private int HEIGHT;
		/**
		 * Bitmap is not Serializable, so the picture is stored as bytes produced by AISPreference.
		 */
		private byte[] BITMAP;

		public int getX() {
			return X;
		}

		public void setX(int x) {
			X = x;
		}

		public int getY() {
			return Y;
		}

		public void setY(int y) {
			Y = y;
		}

		public int getWIDTH() {
			return WIDTH;
		}

		public void setWIDTH(int width) {
			WIDTH = width;
		}

		public int getHEIGHT() {
			return HEIGHT;
		}

		public void setHEIGHT(int height) {
			HEIGHT = height;
		}

		public void setBitmap(Context context, Bitmap image) {
			// The context is needed only to reach AISPreference, both here and in getBitmap.
			BITMAP = AISPreference.getInstance(context).serializeBitmap(image);
		}

		public Bitmap getBitmap(Context context) {
			// A slot whose picture was never set gives null.
			return BITMAP == null ? null : AISPreference.getInstance(context)
					.deserializeBitmap(BITMAP);
		}
	}
}
