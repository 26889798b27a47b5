/*
 * Feeds a list one square colour swatch per entry of the colour array; getItem returns the boxed
 * colour int, and the id is the position.
 */
package com.obnerix.halloweenfacechanger.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** One swatch a colour. */
public class ColorAdapter extends BaseAdapter {

	private final Context context;
	private final int[] colors;

	public ColorAdapter(Context context, int[] colors) {
		this.context = context;
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		return colors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View swatch = new View(context);
		// 40 dp in pixels: at density 2.0 a swatch is 80 x 80 px. convertView is not reused, so
		// each call builds a new view.
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		swatch.setLayoutParams(new ViewGroup.LayoutParams(size, size));
		swatch.setBackgroundColor(colors[position]);
		return swatch;
	}
}
