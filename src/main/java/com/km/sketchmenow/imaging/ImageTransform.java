package com.km.sketchmenow.imaging;

import android.graphics.Bitmap;

/**
 * Makes the bitmap that SketchEffectView shows first and the pen erases.
 */
public class ImageTransform {

	/**
	 * Returns a new ARGB_8888 copy of the photo, the same size. The input is left untouched,
	 * because it stays StarterScreen.pickedBitmap and is filtered again on each change of effect.
	 */
	public static Bitmap transform(Bitmap bitmap) {
		return bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}
}
