/*
 * Holds a serializable design made of a background bitmap plus lists of clip art and text art
 * entries. Each entry records position, size, rotation, colours and other drawing settings.
 * Bitmaps are kept as byte arrays converted through AISPreference so the objects stay
 * serializable, and they are turned back into Bitmap on demand with a Context. Entries are inner
 * classes, so the static factories build a throwaway JSONResponse to create them with default
 * values. Layout params are wrapped in a RelativeLayoutParams holder on set and unwrapped on get.
 */
package com.jalbevia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.asipreference.AISPreference;

import java.io.Serializable;
import java.util.List;

public class JSONResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private String background;
	/**
	 * Background image as bytes; while it is null, getBackground(Context) returns null without
	 * calling AISPreference.
	 */
	private byte[] bitmap;

	/**
	 * The setters store the caller's lists themselves, so changes made to those lists later show
	 * up here.
	 */
	private List<ClipArtEntity> ClipArt;
	private List<TextArtEntity> TextArt;

	public String getBackground() {
		return background;
	}

	public void setBackground(Context context, Bitmap image) {
		bitmap = AISPreference.getInstance(context).serializeBitmap(image);
	}

	/**
	 * Overload that reads the byte form; the no-argument getBackground returns a separate string
	 * field.
	 */
	public Bitmap getBackground(Context context) {
		return bitmap == null ? null : AISPreference.getInstance(context)
				.deserializeBitmap(bitmap);
	}

	/**
	 * Builds a clip art entry with a 50 by 50 box at 25,25, so it spans 25 to 75 on both axes.
	 * Alpha 255 is fully opaque on Android's 0 to 255 scale, flip 0 reads as not flipped, effectId
	 * starts at -1 and the entry is not editable.
	 */
	public static ClipArtEntity getDefaultClipArt(String url) {
		JSONResponse resObj = new JSONResponse();
		// Inner classes need an enclosing instance; this new JSONResponse exists only for that,
		// and the entry keeps a reference to it.
		ClipArtEntity entity = resObj.new ClipArtEntity();

		entity.x_position = 25f;
		entity.y_position = 25f;

		entity.width = 50f;
		entity.height = 50f;
		entity.rotation = 0f;

		entity.color = "";
		entity.alpha = 255;
		entity.flip = 0;
		entity.effectId = -1;
		entity.url = url;
		entity.isEditable = false;
		entity.params = null;

		return entity;
	}

	/**
	 * A text entry gets a 50 by 30 box at 25,35, spanning 25 to 75 across and 35 to 65 down. Its
	 * text is black (#000000), centered with Gravity.CENTER, with no underline, shadow, border or
	 * gradient, and empty strings where no font, style or colour is chosen.
	 */
	public static TextArtEntity getDefaultTextArt(String text) {
		JSONResponse resObj = new JSONResponse();
		TextArtEntity entity = resObj.new TextArtEntity();

		entity.x_position = 25f;
		entity.y_position = 35f;

		entity.width = 50f;
		entity.height = 30f;
		entity.rotation = 0f;

		entity.font = "";
		entity.text = text;
		entity.color = "#000000";
		entity.border_color = "";
		entity.border_width = 0;
		entity.style = "";
		entity.alpha = 255;
		entity.gradient_start_color = "";
		entity.gradient_end_color = "";
		entity.shadow_radius = 0f;
		entity.shadow_x_offset = 0f;
		entity.shadow_y_offset = 0f;
		entity.shadow_color = "";
		entity.underline = 0;
		entity.flip = 0;
		entity.params = null;
		entity.gravity = Gravity.CENTER;

		return entity;
	}

	/**
	 * Serializing an entry also serializes the JSONResponse it came from, because a Java inner
	 * instance holds its outer object.
	 */
	public class ClipArtEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		private String color;
		private String no;
		private String url;
		/**
		 * Per-entry image kept as bytes so the entry stays serializable; null until setBitmap is
		 * called.
		 */
		private byte[] BITMAP;
		/**
		 * Holds 0 or 1; getFlip reports true only for 1.
		 */
		private int flip;
		private int alpha;
		private float width;
		private float height;
		private float x_position;
		private float y_position;
		private float rotation;
		private boolean isEditable;
		private int effectId;
		/**
		 * Null until setParams is called, and getParams then returns null.
		 */
		RelativeLayoutParams params;

		public void setNo(String no) {
			this.no = no;
		}

		public void setEditable(boolean value) {
			this.isEditable = value;
		}

		public boolean getEditable() {
			return isEditable;
		}

		public void setRotation(float rotate) {
			this.rotation = rotate;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}

		/**
		 * Toggles 0 to 1 and anything else to 0, so two calls from 0 return it to 0.
		 */
		public void flip() {
			if (flip == 0)
				flip = 1;
			else
				flip = 0;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getNo() {
			return no;
		}

		public float getX_position() {
			return x_position;
		}

		public float getY_position() {
			return y_position;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}

		public float getRotation() {
			return rotation;
		}

		public String getColor() {
			return color;
		}

		public void setEffectId(int effectId) {
			this.effectId = effectId;
		}

		public int getEffectId() {
			return effectId;
		}

		public int getAlpha() {
			return alpha;
		}

		public boolean getFlip() {
			return flip == 1;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * AISPreference does the byte conversion with the given Context; getBitmap reverses it and
		 * returns null when nothing was stored.
		 */
		public void setBitmap(Context context, Bitmap image) {
			BITMAP = AISPreference.getInstance(context).serializeBitmap(image);
		}

		public Bitmap getBitmap(Context context) {
			return BITMAP == null ? null : AISPreference.getInstance(context)
					.deserializeBitmap(BITMAP);
		}

		/**
		 * Creates a new holder on each call, replacing any earlier one.
		 */
		public void setParams(RelativeLayout.LayoutParams params) {
			this.params = new RelativeLayoutParams();
			this.params.setLayoutParams(params);
		}

		public RelativeLayout.LayoutParams getParams() {
			return params == null ? null : params
					.getLayoutParams();
		}
	}

	public class TextArtEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		private String no;
		private int alpha;
		private String text;
		private String color;
		private String font;
		private int flip;
		private int underline;
		private String border_color;
		private float border_width;
		private float width;
		private float height;
		private float x_position;
		private float y_position;
		private float rotation;
		private String style;
		private String gradient_start_color;
		private String gradient_end_color;
		private float shadow_radius;
		private float shadow_x_offset;
		private float shadow_y_offset;
		private String shadow_color;
		private RelativeLayoutParams params;
		private int gravity;

		public void setRotation(float rotate) {
			this.rotation = rotate;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public void setFont(String font) {
			this.font = font;
		}

		public void setBorder_color(String border_color) {
			this.border_color = border_color;
		}

		public void setBorder_width(float border_width) {
			this.border_width = border_width;
		}

		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}

		public void setStyle(String style) {
			this.style = style;
		}

		public void setGradient_start_color(String gradient_start_color) {
			this.gradient_start_color = gradient_start_color;
		}

		public void setGradient_end_color(String gradient_end_color) {
			this.gradient_end_color = gradient_end_color;
		}

		public void setShadow_radius(float shadow_radius) {
			this.shadow_radius = shadow_radius;
		}

		public void setShadow_x_offset(float shadow_x_offset) {
			this.shadow_x_offset = shadow_x_offset;
		}

		public void setShadow_y_offset(float shadow_y_offset) {
			this.shadow_y_offset = shadow_y_offset;
		}

		public void setShadow_color(String shadow_color) {
			this.shadow_color = shadow_color;
		}

		/**
		 * Only the value 1 reads as underlined in getUnderline.
		 */
		public void setUnderline(int underline) {
			this.underline = underline;
		}

		public void flip() {
			if (flip == 0)
				flip = 1;
			else
				flip = 0;
		}

		public String getNo() {
			return no;
		}

		public float getX_position() {
			return x_position;
		}

		public float getY_position() {
			return y_position;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}

		public float getRotation() {
			return rotation;
		}

		public String getText() {
			return text;
		}

		public String getColor() {
			return color;
		}

		public String getFont() {
			return font;
		}

		public String getBorder_color() {
			return border_color;
		}

		public float getBorder_width() {
			return border_width;
		}

		public int getAlpha() {
			return alpha;
		}

		public String getStyle() {
			return style;
		}

		public String getGradient_start_color() {
			return gradient_start_color;
		}

		public String getGradient_end_color() {
			return gradient_end_color;
		}

		public float getShadow_radius() {
			return shadow_radius;
		}

		public float getShadow_x_offset() {
			return shadow_x_offset;
		}

		public float getShadow_y_offset() {
			return shadow_y_offset;
		}

		public String getShadow_color() {
			return shadow_color;
		}

		public boolean getUnderline() {
			return underline == 1;
		}

		public boolean getFlip() {
			return flip == 1;
		}

		public void setParams(RelativeLayout.LayoutParams params) {
			this.params = new RelativeLayoutParams();
			this.params.setLayoutParams(params);
		}

		public RelativeLayout.LayoutParams getParams() {
			return params == null ? null : params
					.getLayoutParams();
		}

		/**
		 * Takes an android.view.Gravity value; the factory default is CENTER.
		 */
		public void setGravity(int gravity) {
			this.gravity = gravity;
		}

		public int getGravity() {
			return this.gravity;
		}
	}

	/**
	 * Null is accepted, and getClipArt then returns null.
	 */
	public void setClipArt(List<ClipArtEntity> list) {
		this.ClipArt = list;
	}

	public void setTextArt(List<TextArtEntity> list) {
		this.TextArt = list;
	}

	// Getter Methods

	public List<ClipArtEntity> getClipArt() {
		return ClipArt;
	}

	public List<TextArtEntity> getTextArt() {
		return TextArt;
	}

}
