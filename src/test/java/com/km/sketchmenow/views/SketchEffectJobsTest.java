/*
 * Tests the sketch screen from picking a photo through drawing, switching effects, setting the
 * pace and saving, plus the pure cropToContent helper. The open helper goes through the starter's
 * gallery flow with a 400x300 photo whose left half is black, runs AsyncTask work inline and
 * drains the main looper so the sketch is already drawn. The save tests instead poll with real
 * sleeps, because the wait is not covered by that inline executor. Each test starts in effect mode
 * 0.
 */
package com.km.sketchmenow.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.km.sketchmenow.R;
import com.km.sketchmenow.SketchEffectActivity;
import com.km.sketchmenow.StarterScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SketchEffectJobsTest {

	/** From the start, picks a 400x300 photo (left half black) and lets the sketch be drawn. */
	static SketchEffectActivity open(String path) throws Exception {
		// mode is static and would otherwise carry the last test's effect into the next one.
		SketchEffectActivity.mode = 0;
		// Runs AsyncTask background work at once on the calling thread, so loading and filtering
		// finish inside setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SketchEffectActivity sketch = Robolectric.buildActivity(SketchEffectActivity.class,
				StarterScreenTest.pickPhoto(path)).setup().get();
		// Delivers the results posted to the main looper, such as post-execute callbacks and
		// redraws.
		shadowOf(Looper.getMainLooper()).idle();
		return sketch;
	}

	static SketchEffectActivity open() throws Exception {
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p.jpg");
		return open(StarterScreenTest.writePhoto(photo, 400, 300, ExifInterface.ORIENTATION_NORMAL).getPath());
	}

	@Test
	public void photoIsDrawnAsPencilSketchThenSaveShows() throws Exception {
		SketchEffectActivity sketch = open();
		SketchEffectView view = (SketchEffectView) sketch.findViewById(R.id.eraseView);
		assertEquals(View.VISIBLE, sketch.findViewById(R.id.btnSave).getVisibility());

		// Draws the view into a bitmap of its own size so that shown pixels can be read.
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		int y = view.getHeight() / 2, edge = 255;
		// The photo's flat black half comes out white, its black-white edge dark.
		assertTrue(Color.red(shown.getPixel(view.getWidth() / 4, y)) > 240);
		assertEquals(255, Color.alpha(shown.getPixel(view.getWidth() / 4, y)));
		// The photo's edge falls at half the view's width, so the darkest red among seven pixels
		// around it stands for the edge line.
		for (int x = view.getWidth() / 2 - 3; x <= view.getWidth() / 2 + 3; x++) {
			edge = Math.min(edge, Color.red(shown.getPixel(x, y)));
		}
		assertTrue(edge < 100);
	}

	@Test
	public void failedLoadShowsMessage() throws Exception {
		File notPhoto = new File(Environment.getExternalStorageDirectory(), "note.txt");
		notPhoto.createNewFile();
		SketchEffectActivity sketch = open(notPhoto.getPath());
		// A file that does not decode as an image gives the load-failure toast.
		assertEquals(sketch.getString(R.string.loading_fail_message), ShadowToast.getTextOfLatestToast());
		// With no photo, the effect buttons have nothing to filter and must not crash.
		sketch.findViewById(R.id.btnwatercolor).performClick();
		sketch.findViewById(R.id.btnColorPencil).performClick();
		sketch.findViewById(R.id.btnPencil).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void effectButtonsRerunFilterAndHideOwnButton() throws Exception {
		SketchEffectActivity sketch = open();
		SketchEffectView view = (SketchEffectView) sketch.findViewById(R.id.eraseView);
		View pencil = sketch.findViewById(R.id.btnPencil), color = sketch.findViewById(R.id.btnColorPencil),
				water = sketch.findViewById(R.id.btnwatercolor);
		// Kept so that the later return to pencil can be compared with it pixel for pixel.
		Bitmap pencilSketch = view.getSavedBitmap();

		color.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, SketchEffectActivity.mode);
		// The chosen effect's button hides and the previously hidden one shows again, so exactly
		// one effect button is hidden at a time.
		assertEquals(View.GONE, color.getVisibility());
		assertEquals(View.VISIBLE, pencil.getVisibility());
		Bitmap colorSketch = view.getSavedBitmap();
		assertFalse(colorSketch.sameAs(pencilSketch));

		water.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, SketchEffectActivity.mode);
		assertEquals(View.GONE, water.getVisibility());
		assertEquals(View.VISIBLE, color.getVisibility());
		Bitmap watercolor = view.getSavedBitmap();
		assertFalse(watercolor.sameAs(pencilSketch) || watercolor.sameAs(colorSketch));
		// The blur spreads the photo's edge into greys.
		int grey = Color.red(watercolor.getPixel(view.getWidth() / 2 + 3, 100));
		assertTrue(grey > 20 && grey < 235);

		pencil.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, SketchEffectActivity.mode);
		assertEquals(View.GONE, pencil.getVisibility());
		// Pencil again gives exactly the first result, because every effect filters the untouched
		// picked photo and the filter gives the same output each time.
		assertTrue(view.getSavedBitmap().sameAs(pencilSketch));
	}

	@Test
	public void seekBarSetsPace() throws Exception {
		SketchEffectActivity sketch = open();
		SketchEffectView view = (SketchEffectView) sketch.findViewById(R.id.eraseView);
		SeekBar bar = (SeekBar) sketch.findViewById(R.id.seekBarBrushSize);
		// Higher progress gives a shorter delay per drawing step: 27 gives 5 ms and 2 gives 40 ms.
		// Any new mapping must keep these two points.
		bar.setProgress(27);
		assertEquals(5, view.delayMillis);
		bar.setProgress(2);
		assertEquals(40, view.delayMillis);
	}

	@Test
	public void saveWritesCroppedPngAndCloses() throws Exception {
		SketchEffectActivity sketch = open();
		SketchEffectView view = (SketchEffectView) sketch.findViewById(R.id.eraseView);
		sketch.findViewById(R.id.btnSave).performClick();
		// Saving is not run by the inline executor, so the test waits up to 500 times 20 ms for
		// the activity to finish.
		for (int i = 0; i < 500 && !sketch.isFinishing(); i++) {
			Thread.sleep(20);
		}
		// The saved toast is posted to the main looper and shows only after it is drained.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sketch.isFinishing());
		assertEquals(sketch.getString(R.string.sketch_saved_you_can_view_any_time_your_creation),
				ShadowToast.getTextOfLatestToast());

		File[] saved = new File(Environment.getExternalStorageDirectory(), "Sketches").listFiles();
		assertEquals(1, saved.length);
		// "sketch" plus 14 digits plus .png is the name pattern the gallery turns into titles.
		assertTrue(saved[0].getName().matches("sketch\\d{14}\\.png"));
		// The written file is closed.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			// Each entry in /proc/self/fd is a link to a file this process holds open, so a match
			// would mean the output stream was never closed.
			assertFalse(saved[0].getCanonicalPath().equals(fd.getCanonicalPath()));
		}
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		// The 400x300 photo fits the view's width; the crop drops the sketch's unwritten border.
		assertEquals(view.getWidth() - 2, png.getWidth());
		// A 400x300 photo fitted to a view of width w is 3w/4 high, and the crop removes one pixel
		// from each side: a 320-wide view would give 318x238.
		assertEquals(view.getWidth() * 3 / 4 - 2, png.getHeight());
	}

	@Test
	public void failedSaveClosesDialogAndTells() throws Exception {
		SketchEffectActivity sketch = open();
		// A plain file where the Sketches folder should be makes the write fail.
		new File(Environment.getExternalStorageDirectory(), "Sketches").createNewFile();
		sketch.findViewById(R.id.btnSave).performClick();
		String failed = sketch.getString(R.string.saving_failed);
		// The failure toast is posted from the save work, so each wait also drains the main
		// looper.
		for (int i = 0; i < 500 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		// The progress dialog is dismissed on failure too, so the screen is not left blocked.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(sketch.isFinishing());
	}

	@Test
	public void cropToContentBoundsAndUncroppedCases() {
		Bitmap bitmap = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
		// A fully transparent bitmap has no content, so the same object comes back uncropped.
		assertSame(bitmap, SketchEffectActivity.cropToContent(bitmap));
		bitmap.setPixel(10, 5, Color.BLACK);
		bitmap.setPixel(10, 30, Color.BLACK);
		// Content that forms a box only one pixel wide, from column 10 to column 10, also comes
		// back uncropped.
		assertSame(bitmap, SketchEffectActivity.cropToContent(bitmap));
		bitmap.setPixel(20, 12, Color.argb(1, 0, 0, 0));
		// Any alpha above zero counts as content. The box now runs from (10,5) to (20,30)
		// inclusive, giving 11x26 with the black pixel at its origin.
		Bitmap cropped = SketchEffectActivity.cropToContent(bitmap);
		assertEquals(11, cropped.getWidth());
		assertEquals(26, cropped.getHeight());
		assertEquals(Color.BLACK, cropped.getPixel(0, 0));
	}
}
