/*
 * Binds SketchItem entries to grid cells, showing each title and thumbnail. getView reuses
 * recycled rows and keeps their child views in a ViewHolder tag, so findViewById runs only when a
 * row is first inflated.
 */
package com.km.sketchmenow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SketchGalleryAdapter extends ArrayAdapter<SketchItem> {
	private Context context;
	private int layoutResId;
	/**
	 * The constructor replaces this empty list with the caller's list, the same one
	 * SketchesGallery indexes on click.
	 */
	private ArrayList<SketchItem> items = new ArrayList<SketchItem>();

	public SketchGalleryAdapter(Context context, int layoutResourceId,
			ArrayList<SketchItem> photos) {
		super(context, layoutResourceId, photos);
		 
		layoutResId = layoutResourceId;
		this.context = context;
		items = photos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		if (row == null) {
			// The context must be an Activity, or this cast fails.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder = new ViewHolder();
			holder.label = (TextView) row.findViewById(R.id.text);
			holder.thumbnail = (ImageView) row.findViewById(R.id.image);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		SketchItem item = items.get(position);
		holder.label.setText(item.getTitle());
		holder.thumbnail.setImageBitmap(item.getBitmap());

		return row;
	}

	static class ViewHolder {
		TextView label;
		ImageView thumbnail;
	}

}
