/*
 * Tests the My creations gallery and the sketch viewer it opens, under Robolectric. The helpers
 * write small PNG sketches into the Sketches folder of external storage, reach the gallery through
 * the starter screen's button, read the grid's titles and tap its single cell to open
 * SketchPicture. Most tests write their files before opening the gallery. The delete test adds a
 * second file after opening and only sees it once the gallery is paused and resumed.
 */
package com.km.sketchmenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SketchesGalleryTest {

	/**
	 * Writes a 40x30 grey PNG under Sketches with the given name, creating the folder first. The
	 * bytes are always a valid PNG whatever the name says, so a test can check that the gallery
	 * filters by file name.
	 */
	static File writeSketch(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "Sketches/" + name);
		file.getParentFile().mkdirs();
		Bitmap sketch = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		sketch.eraseColor(Color.GRAY);
		FileOutputStream out = new FileOutputStream(file);
		sketch.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** From the start, taps My creations. */
	static ActivityController<SketchesGallery> openCreations() throws Exception {
		StarterScreen starter = StarterScreenTest.start();
		starter.findViewById(R.id.btnCreations).performClick();
		// The starter's next started intent is the one the button fired. Building the gallery from
		// it and calling setup runs create, start and resume as a real launch would.
		return Robolectric.buildActivity(SketchesGallery.class, shadowOf(starter).getNextStartedActivity()).setup();
	}

	static Set<String> titles(SketchesGallery gallery) {
		GridView grid = (GridView) gallery.findViewById(R.id.gridView);
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Each grid item is a SketchItem, so the set compares titles without depending on the
			// grid's order.
			titles.add(((SketchItem) grid.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}

	/** Taps the grid's only cell and opens the sketch it names. */
	static SketchPicture openOnlySketch(SketchesGallery gallery) {
		// Position 0 is only unambiguous while the folder holds one sketch, which is why callers
		// open the sketch before adding any other file.
		shadowOf((GridView) gallery.findViewById(R.id.gridView)).performItemClick(0);
		return Robolectric.buildActivity(SketchPicture.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
	}

	@Test
	public void gridListsReadablePngsTitledByDate() throws Exception {
		writeSketch("sketch20261218093000.png");
		writeSketch("sketchNoDate.PNG");
		// A real PNG named .txt must be left out, so the filter goes by extension and not by
		// content.
		writeSketch("notes.txt");
		// An empty file with a valid name cannot be decoded, and the test expects it to be left
		// out of the grid.
		new File(Environment.getExternalStorageDirectory(), "Sketches/sketch20261218093100.png").createNewFile();

		SketchesGallery gallery = openCreations().get();
		assertEquals(View.GONE, gallery.findViewById(R.id.textWarn).getVisibility());
		Set<String> expected = new HashSet<String>();
		// The 14 digits after "sketch" are read as year, month, day, hour, minute and second, and
		// shown as month abbreviation, day and 12-hour time without seconds.
		expected.add("Dec 18 09:30 AM");
		// With no digits, the title is the name with the "sketch" prefix and the extension
		// removed, and the upper-case .PNG still counts.
		expected.add("NoDate");
		assertEquals(expected, titles(gallery));
	}

	@Test
	public void noSketchesShowsWarning() throws Exception {
		SketchesGallery gallery = openCreations().get();
		assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.textWarn).getVisibility());
	}

	@Test
	public void tappingCellOpensThatSketch() throws Exception {
		File file = writeSketch("sketch20261218093000.png");
		SketchPicture picture = openOnlySketch(openCreations().get());
		// The viewer keeps the absolute path of the tapped file, which its delete and share
		// actions act on.
		assertEquals(file.getAbsolutePath(), picture.imagePath);
		ImageView image = (ImageView) picture.findViewById(R.id.imageview_showimage);
		// A width of 40 shows that the file's own pixels are displayed and not scaled down.
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void deleteAsksThenRemovesFile() throws Exception {
		File file = writeSketch("sketch20261218093000.png");
		ActivityController<SketchesGallery> gallery = openCreations();
		SketchPicture picture = openOnlySketch(gallery.get());
		// The second sketch is written only after the first cell has been opened, so that cell was
		// unambiguous and the gallery has not yet seen this file.
		writeSketch("sketch20261218100000.png");

		picture.findViewById(R.id.btnDelete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs whatever the dialog click posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(file.exists());
		// The negative button keeps both the file and the viewer.
		assertFalse(picture.isFinishing());

		picture.findViewById(R.id.btnDelete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
		assertTrue(picture.isFinishing());
		assertEquals(picture.getString(R.string.sketch_photo_deleted), ShadowToast.getTextOfLatestToast());

		// Pausing and resuming makes the gallery read the folder again: the deleted file drops out
		// and the file written after opening appears.
		gallery.pause().resume();
		Set<String> expected = new HashSet<String>();
		expected.add("Dec 18 10:00 AM");
		assertEquals(expected, titles(gallery.get()));
	}

	@Test
	public void shareSendsPngStream() throws Exception {
		File file = writeSketch("sketch20261218093000.png");
		SketchPicture picture = openOnlySketch(openCreations().get());
		picture.findViewById(R.id.btnShare).performClick();

		Intent chooser = shadowOf(picture).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The stream is the sketch's plain file Uri, so the receiver reads the file directly.
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
