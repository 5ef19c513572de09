/*
 * Tests the launcher screen and its two photo sources, camera and gallery, and exports helpers
 * that the other test classes use to reach the sketch screen. start() launches whatever activity
 * the manifest marks as launcher. writePhoto makes a half-black, half-white JPEG with a chosen
 * EXIF orientation. pickPhoto plays the gallery picker's reply. In the camera test, a registered
 * content provider answers media store calls, and the expected bitmap sizes follow from halving
 * the photo against the display's shorter side of 320.
 */
package com.km.sketchmenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StarterScreenTest {

	/** Launches the manifest's launcher activity, as Android does. */
	@SuppressWarnings("unchecked")
	static StarterScreen start() throws Exception {
		// The package manager's launch intent is built from the manifest. If the manifest had no
		// launcher it would be null, and the next line would throw.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.km.sketchmenow");
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// The cast fails if the launcher is any activity other than StarterScreen.
		return (StarterScreen) Robolectric.buildActivity(type, launch).setup().get();
	}

	/** Writes a JPEG whose left half is black and right half white, with an EXIF orientation. */
	public static File writePhoto(File file, int width, int height, int orientation) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(photo);
		// Clipping to the left half makes drawColor fill only that half, leaving the right half
		// white and giving one vertical black-white edge down the middle.
		canvas.clipRect(0, 0, width / 2, height);
		canvas.drawColor(Color.BLACK);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		// The orientation tag is added after compressing and saved back into the same file.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return file;
	}

	/** From the start, picks the photo at path and returns the intent that opens the sketch. */
	public static Intent pickPhoto(String path) throws Exception {
		StarterScreen starter = start();
		// Calls the gallery button's handler directly, with no view.
		starter.onGallery(null);
		IntentForResult pick = shadowOf(starter).getNextStartedActivityForResult();
		// Delivers the result under the request code the starter used, with the "path" extra a
		// picker returns.
		shadowOf(starter).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
		// After the result, the starter's next started intent is the one that opens the sketch
		// screen.
		return shadowOf(starter).getNextStartedActivity();
	}

	@Test
	public void startShowsButtonsAndBackLeaves() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
		// The app object is created before any activity, so the image loader is expected to be set
		// up at that point.
		assertTrue(ImageLoader.getInstance().isInited());

		StarterScreen starter = start();
		assertEquals(View.VISIBLE, starter.findViewById(R.id.btnCamera).getVisibility());
		assertEquals(View.VISIBLE, starter.findViewById(R.id.btnGallery).getVisibility());
		assertEquals(View.VISIBLE, starter.findViewById(R.id.btnCreations).getVisibility());
		assertEquals(View.VISIBLE, starter.findViewById(R.id.adViewBottom).getVisibility());

		starter.onBackPressed();
		// Back finishes the starter rather than showing anything first.
		assertTrue(starter.isFinishing());
	}

	/**
	 * Stand-in for the device's media store, which Robolectric lacks: Android asks it to scan the
	 * camera's output file, and it indexes nothing: it answers with the file's own Uri.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Answers every call by putting the file Uri of arg under EXTRA_STREAM. It does not look
		 * at method or extras.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		/**
		 * Stores nothing: queries return null and writes change no rows.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraPhotoIsSampledTurnedAndOpensSketch() throws Exception {
		// Registering under the media store authority routes the app's media store calls through
		// the resolver to this provider.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		StarterScreen starter = start();
		starter.findViewById(R.id.btnCamera).performClick();
		IntentForResult camera = shadowOf(starter).getNextStartedActivityForResult();
		// The camera is asked with request code 0 and the gallery with 1, and the starter tells
		// the two results apart by these codes.
		assertEquals(0, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File capture = new File(Environment.getExternalStorageDirectory(), "drawonphoto/image.tmp");
		assertEquals(Uri.fromFile(capture), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The test writes the camera's output file itself. The photo is in landscape, 1600x1200,
		// with a 90-degree EXIF turn.
		writePhoto(capture, 1600, 1200, ExifInterface.ORIENTATION_ROTATE_90);
		// Null data matches a camera that was given EXTRA_OUTPUT, so the starter must read the
		// file from the path it chose.
		shadowOf(starter).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// The display's shorter side is 320: halved once to 800x600, then turned upright.
		assertEquals(600, StarterScreen.pickedBitmap.getWidth());
		// Turning 800x600 by 90 degrees swaps the sides, giving 600 wide and 800 high.
		assertEquals(800, StarterScreen.pickedBitmap.getHeight());
		assertEquals(SketchEffectActivity.class.getName(),
				shadowOf(starter).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryPickReturnsPathAndOpensSketch() throws Exception {
		// The picker scans Pictures and DCIM, including subfolders, so DCIM/Camera is found. The
		// 1400x1400 photo has a normal orientation, so no turn applies.
		File photo = writePhoto(new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "Camera/photo.jpg"), 1400, 1400, ExifInterface.ORIENTATION_NORMAL);
		StarterScreen starter = start();
		starter.findViewById(R.id.btnGallery).performClick();
		IntentForResult pick = shadowOf(starter).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);

		GalleryTabActivity picker = Robolectric.buildActivity(GalleryTabActivity.class, pick.intent).setup().get();
		// The picker sets a bare ListView as its content view, so it is the content root's first
		// child.
		ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// One entry, because this photo is the only image in the scanned folders.
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		assertEquals(photo.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("path"));

		// Forwards the picker's real result code and intent, so the path reaches the starter as it
		// would on a device.
		shadowOf(starter).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Halved twice to 350x350, the last size whose half would still not be under 320.
		assertEquals(350, StarterScreen.pickedBitmap.getWidth());
		assertEquals(350, StarterScreen.pickedBitmap.getHeight());
		assertEquals(SketchEffectActivity.class.getName(),
				shadowOf(starter).getNextStartedActivity().getComponent().getClassName());
	}
}
