/*
 * Shows a square thumbnail for each frame file name, loaded from the assets Frame folder through
 * ImageLoader, and paints a yellow background behind the position stored in sel.
 */
package com.obnerix.halloweenfacechanger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnerix.halloweenfacechanger.utils.Constants;

/** A thumbnail of each frame of assets/Frame; the chosen one is marked. */
public class OverlayAdapter extends BaseAdapter {

	private final Context context;
	private final String[] frames;
	/**
	 * Starts at 0, so the first frame is marked until setSel is called; an index outside the list
	 * marks none.
	 */
	private int sel;

	public OverlayAdapter(Context context, String[] frames) {
		this.context = context;
		this.frames = frames;
	}

	/**
	 * Only stores the index; thumbnails show the new mark once the list asks for its views again.
	 */
	public void setSel(int position) {
		sel = position;
	}

	@Override
	public int getCount() {
		return frames.length;
	}

	@Override
	public Object getItem(int position) {
		return frames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView thumb = new ImageView(context);
		// 56 dp in pixels, for example 112 px at density 2.0.
		int size = (int) (56 * context.getResources().getDisplayMetrics().density);
		thumb.setLayoutParams(new ViewGroup.LayoutParams(size, size));
		thumb.setPadding(4, 4, 4, 4);
		thumb.setBackgroundColor(position == sel ? Color.YELLOW : Color.TRANSPARENT);
		ImageLoader.getInstance().displayImage("assets://Frame/" + frames[position], thumb, Constants.options);
		return thumb;
	}
}
