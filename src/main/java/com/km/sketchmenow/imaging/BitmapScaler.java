/*
 * Resizes a bitmap by drawing a region of it into a new ARGB_8888 bitmap. CROP fills the target
 * size exactly with a centred crop of the source. FIT keeps the whole source and shrinks the
 * output to the source's aspect ratio. The source bitmap is recycled afterwards.
 */
package com.km.sketchmenow.imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {

	public enum ScaleMode {
		CROP, FIT
	}

	/**
	 * Draws the crop rectangle of the source into the fit rectangle with bitmap filtering, so the
	 * result is fitRect-sized. The input is recycled, so callers must stop using it and keep only
	 * the returned bitmap.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ScaleMode mode) {
		Bitmap result = null;
		Rect cropRect = getCropRect(bitmap.getWidth(), bitmap.getHeight(), width, height, mode);
		
		
		Rect fitRect = getFitRect(bitmap.getWidth(), bitmap.getHeight(), width, height, mode);
		result = Bitmap.createBitmap(fitRect.width(), fitRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, cropRect, fitRect, paint);
		if(bitmap != null) {
			bitmap.recycle();
			System.gc();
		}

		return result;
	}

	/**
	 * In CROP mode, returns the centred region of the source that has the destination's aspect
	 * ratio. Example: source 400x300 and destination 100x100 give Rect(50,0,350,300).
	 */
	public static Rect getCropRect(int sourceWidth, int sourceHeight, int destWidth, int destHeight, ScaleMode mode) {
		Rect rect;
		if(mode == ScaleMode.CROP) {
			float destRatio = (float) destWidth / destHeight;
			float sourceRatio = (float) sourceWidth / sourceHeight;
			if(sourceRatio > destRatio) {
				int crop = (int) (sourceHeight * destRatio);
				int left = (sourceWidth - crop) / 2;
				rect = new Rect(left, 0, left + crop, sourceHeight);
			} else {
				// Taller source: 300x400 into 100x100 gives ratio 0.75, which is at most 1, so
				// crop is 300, top is 50 and the rect is Rect(0,50,300,350).
				int crop = (int) (sourceWidth / destRatio);
				int top = (sourceHeight - crop) / 2;
				rect = new Rect(0, top, sourceWidth, top + crop);
			}
		} else {
			rect = new Rect(0, 0, sourceWidth, sourceHeight);
		}
		return rect;
	}

	/**
	 * In FIT mode, bounds the destination to the source's aspect ratio. For example, 400x300 into
	 * 200x200 has ratio 1.33, which is above 1, so the rect is Rect(0,0,200,150). In any other
	 * mode the rect is the full destination.
	 */
	public static Rect getFitRect(int srcWidth, int srcHeight, int destWidth, int destHeight, ScaleMode mode) {
		Rect rect;
		if(mode == ScaleMode.FIT) {
			float srcRatio = (float) srcWidth / srcHeight;
			float destRatio = (float) destWidth / destHeight;
			if(srcRatio > destRatio) {
				rect = new Rect(0, 0, destWidth, (int) (destWidth / srcRatio));
			} else {
				rect = new Rect(0, 0, (int) (srcRatio * destHeight), destHeight);
			}
		} else {
			rect = new Rect(0, 0, destWidth, destHeight);
		}
		return rect;
	}
}
