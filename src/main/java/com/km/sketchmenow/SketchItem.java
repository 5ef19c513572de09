/*
 * Immutable record of one saved sketch for the gallery: a thumbnail bitmap, a display title, and
 * the absolute path that GalleryItemClickListener passes on.
 */
package com.km.sketchmenow;

import android.graphics.Bitmap;

public class SketchItem {

	private Bitmap bitmap;
	private String title;
	private String path;
	
	public SketchItem(Bitmap bitmap, String title, String path) {
		super();
		this.bitmap = bitmap;
		this.title = title;
		this.path = path;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public String getTitle() {
		return title;
	}	
	public String getPath() {
		return path;
	}
	
	
}
