/*
 * Checks imaging rules that need no activity: the crop and fit rectangles from BitmapScaler, the
 * pencil filter's output on a half-black image, and the ImageTransform copy.
 */
package com.km.sketchmenow.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.km.sketchmenow.imaging.BitmapScaler.ScaleMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagingRulesTest {

	@Test
	public void cropAndFitRectangles() {
		// CROP takes the centred source region with the target's aspect. For a square target on a
		// 400x300 source that is 300x300, shifted by (400-300)/2 = 50.
		assertEquals(new Rect(50, 0, 350, 300), BitmapScaler.getCropRect(400, 300, 100, 100, ScaleMode.CROP));
		assertEquals(new Rect(0, 50, 300, 350), BitmapScaler.getCropRect(300, 400, 100, 100, ScaleMode.CROP));
		// FIT keeps the whole source.
		assertEquals(new Rect(0, 0, 400, 300), BitmapScaler.getCropRect(400, 300, 100, 100, ScaleMode.FIT));
		// getFitRect with FIT scales the source to fit inside the target while keeping its aspect:
		// 400x300 in 200x200 gives 200x150. With CROP it fills the whole target.
		assertEquals(new Rect(0, 0, 200, 150), BitmapScaler.getFitRect(400, 300, 200, 200, ScaleMode.FIT));
		assertEquals(new Rect(0, 0, 150, 200), BitmapScaler.getFitRect(300, 400, 200, 200, ScaleMode.FIT));
		assertEquals(new Rect(0, 0, 200, 200), BitmapScaler.getFitRect(400, 300, 200, 200, ScaleMode.CROP));
	}

	@Test
	public void pencilSketchIsWhiteOnFlatAreasAndDarkOnEdges() {
		Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 5; x++) {
				photo.setPixel(x, y, Color.BLACK);
			}
		}
		Bitmap sketch = SketchFilters.toPencilSketch(photo);
		assertEquals(Color.WHITE, sketch.getPixel(2, 5));
		assertEquals(Color.WHITE, sketch.getPixel(7, 5));
		// Column 4 is the last black column before the white half, so the edge shows up as black
		// there.
		assertEquals(Color.BLACK, sketch.getPixel(4, 5));
		// The corner pixel stays transparent while the pixels inside are filled.
		assertEquals(Color.TRANSPARENT, sketch.getPixel(0, 0));
	}

	@Test
	public void transformLeavesInputUntouched() {
		// An RGB_565 input shows that the copy is converted to ARGB_8888, not merely duplicated.
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565);
		photo.eraseColor(Color.RED);
		Bitmap shown = ImageTransform.transform(photo);
		assertNotSame(photo, shown);
		assertEquals(Bitmap.Config.ARGB_8888, shown.getConfig());
		assertEquals(4, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(3, 3));
		shown.eraseColor(Color.BLUE);
		// Painting the copy blue leaves the source red, which the effects rely on when they filter
		// the same photo again.
		assertEquals(Color.RED, photo.getPixel(3, 3));
	}
}
