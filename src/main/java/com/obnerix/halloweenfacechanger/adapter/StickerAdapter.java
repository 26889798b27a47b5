/*
 * Inflates the item_sticker layout for each sticker file name and loads that file from the assets
 * Sticker folder into the itmimg1 image through ImageLoader, using the shared Constants.options.
 */
package com.obnerix.halloweenfacechanger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnerix.halloweenfacechanger.R;
import com.obnerix.halloweenfacechanger.utils.Constants;

/** Each sticker of assets/Sticker; the image view's tag is the file name. */
public class StickerAdapter extends BaseAdapter {

	private final Context context;
	private final String[] stickers;

	public StickerAdapter(Context context, String[] stickers) {
		this.context = context;
		this.stickers = stickers;
	}

	@Override
	public int getCount() {
		return stickers.length;
	}

	@Override
	public Object getItem(int position) {
		return stickers[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing the parent with attachToRoot false applies the parent's layout params to the
		// root without adding the item; the list adds it itself.
		View item = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
		ImageView image = (ImageView) item.findViewById(R.id.itmimg1);
		// The tag holds the sticker's file name, so code can later read which sticker a view
		// shows.
		image.setTag(stickers[position]);
		ImageLoader.getInstance().displayImage("assets://Sticker/" + stickers[position], image, Constants.options);
		return item;
	}
}
