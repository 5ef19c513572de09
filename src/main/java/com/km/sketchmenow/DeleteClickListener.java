/*
 * Confirm handler for SketchPicture's delete dialog: it removes the shown file and always closes
 * the viewer, so SketchesGallery rebuilds its list without that file when it resumes.
 */
package com.km.sketchmenow;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

class DeleteClickListener implements DialogInterface.OnClickListener 
{
	final SketchPicture picture;
	DeleteClickListener(SketchPicture picture)
	{
		this.picture = picture;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		File f = new File(picture.imagePath);
		// Only a successful delete reaches the choice between a_2.a() and the deleted toast;
		// finish() runs even when the file could not be removed.
		if(f.delete())
		{
			if(com.dexati.adclient.a_2.b(picture.getApplication()))
			com.dexati.adclient.a_2.a();
			else
			Toast.makeText(picture, R.string.sketch_photo_deleted,Toast.LENGTH_SHORT).show();
		}
		picture.finish();
		
		
	}
}
