/*
 * Opens the tapped sketch in SketchPicture, passing its absolute path as the imgPath extra.
 * Position indexes gallery.items, the list the grid adapter was built over in onResume, so cells
 * and entries line up.
 */
package com.km.sketchmenow;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final SketchesGallery gallery;

	GalleryItemClickListener(SketchesGallery gallery) {
		this.gallery = gallery;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		

		Log.v("KM","selected :"+position);		
		Intent i = new Intent(gallery,SketchPicture.class);
		i.putExtra("imgPath", gallery.items.get(position).getPath());
		gallery.startActivity(i);
	}
}
