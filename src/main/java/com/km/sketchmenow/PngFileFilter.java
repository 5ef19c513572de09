/*
 * Accepts only names ending in .png in any letter case, so both a.PNG and a.png pass the gallery's
 * directory listing.
 */
package com.km.sketchmenow;

import java.io.File;
import java.io.FilenameFilter;

class PngFileFilter implements FilenameFilter {
	final SketchesGallery gallery;
	PngFileFilter(SketchesGallery gallery)
	{
		this.gallery= gallery;
	}
	
	@Override
	public boolean accept(File dir, String filename) {
			return filename.toLowerCase().endsWith(".png");
	}

}
