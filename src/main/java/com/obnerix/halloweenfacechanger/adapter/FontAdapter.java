/*
 * Lists one "Abc" sample per font file name, each drawn in that font loaded from the assets Font
 * folder. Items are the names, and ids are the positions.
 */
package com.obnerix.halloweenfacechanger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** A sample word in each font of assets/Font. */
public class FontAdapter extends BaseAdapter {

	private final Context context;
	private final String[] fonts;

	public FontAdapter(Context context, String[] fonts) {
		this.context = context;
		this.fonts = fonts;
	}

	@Override
	public int getCount() {
		return fonts.length;
	}

	@Override
	public Object getItem(int position) {
		return fonts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView sample = new TextView(context);
		sample.setText("Abc");
		// The size is in sp, the default unit of setTextSize(float); the padding below is in raw
		// pixels, not dp.
		sample.setTextSize(22);
		sample.setTextColor(Color.WHITE);
		sample.setGravity(Gravity.CENTER);
		sample.setPadding(16, 0, 16, 0);
		// The name must be a file inside assets/Font; the typeface is loaded again on each getView
		// call.
		sample.setTypeface(Typeface.createFromAsset(context.getAssets(), "Font/" + fonts[position]));
		return sample;
	}
}
