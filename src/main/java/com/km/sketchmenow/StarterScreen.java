/*
 * Start screen that gets a source photo from the camera or a picker and hands it to
 * SketchEffectActivity through the static pickedBitmap. onCamera and onGallery record the display
 * size, recycle any earlier bitmap and start request 0 or 1. onActivityResult then decodes the
 * photo, downscaled near screen size and rotated upright from its EXIF orientation, and starts the
 * editor.
 */
package com.km.sketchmenow;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dexati.adclient.p;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StarterScreen extends Activity {

	/**
	 * Read by SketchEffectActivity in onReady and its style handlers; null after onCamera or
	 * onGallery recycles it, and stays null when decoding yields nothing.
	 */
	public static Bitmap pickedBitmap;
	/**
	 * Set by onCamera and onGallery and read by decodeFromUri; decodeFromPath measures the display
	 * itself.
	 */
	static int displayWidth=0,displayHeight=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starter);
		com.dexati.adclient.a_2.a(getApplication());
		
		DisplayMetrics  metrics = this.getResources().getDisplayMetrics();
		 // Pixels divided by density give dp; 1920 px at density 3 is 640 dp.
		 int heightDp = (int) (metrics.heightPixels/metrics.density);
		 int widthDp = (int) (metrics.widthPixels/metrics.density);
		
		 LinearLayout adLayoutBottom = (LinearLayout) findViewById(R.id.adViewBottom);
		
		// Half the height in dp picks the key passed to p.a: over 250 the large key, over 132 the
		// medium key, otherwise no call. 640 dp gives 320 and the large key; 480 dp gives 240 and
		// the medium key.
		if(heightDp/2 > 250)
		{
			p.a(getApplication(), adLayoutBottom, "startpage_largead", widthDp, heightDp/2, 6);
		}
		else if(heightDp/2 > 132)
		{
			p.a(getApplication(), adLayoutBottom, "startpage_mediumad", widthDp, heightDp/2, 6);
		}
		
		 
	}

	
	@Override
	public void onBackPressed() {
		// When a_2.c returns true, a_2.a(this) runs in place of the default back handling.
		if(com.dexati.adclient.a_2.c(getApplication()))
		{
			 com.dexati.adclient.a_2.a(this);			
		}
		else
		super.onBackPressed();
	}
	   

	public void onViewCreations(View view) {

		Intent i = new Intent(StarterScreen.this, SketchesGallery.class);
		startActivity(i);
	}

	public void onCamera(View v) {

		Display display = getWindowManager().getDefaultDisplay();
		StarterScreen.displayWidth = display.getWidth();
		StarterScreen.displayHeight = display.getHeight();
		
		
		// Recycling first avoids holding two full-size bitmaps at once; the editor checks for the
		// null left here.
		if (StarterScreen.pickedBitmap != null) {
			StarterScreen.pickedBitmap.recycle();
			StarterScreen.pickedBitmap = null;
		}

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its result to the fixed capture file instead of the intent, and
		// onActivityResult reads that file back.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(getCaptureFile()));
		startActivityForResult(cameraIntent, 0);
	}

	public void onGallery(View v) {

		Display display = getWindowManager().getDefaultDisplay();
		StarterScreen.displayWidth = display.getWidth();
		StarterScreen.displayHeight = display.getHeight();
		
		if (StarterScreen.pickedBitmap != null) {
			StarterScreen.pickedBitmap.recycle();
			StarterScreen.pickedBitmap = null;
		}
		
		Intent pickIntent = new Intent(this, GalleryTabActivity.class);	
     	pickIntent.putExtra(com.km.gallerywithstickerlibrary.gallery.a_2.c, false);
     	pickIntent.putExtra(com.km.gallerywithstickerlibrary.gallery.a_2.d, false);
     	pickIntent.putExtra(com.km.gallerywithstickerlibrary.gallery.a_2.i, false);
     	startActivityForResult(pickIntent,  1); 
	}

	/**
	 * Every capture reuses image.tmp and overwrites the last one; mkdir creates only this one
	 * directory level.
	 */
	private File getCaptureFile() {
		File imageDir = new File(Environment.getExternalStorageDirectory(),
				"drawonphoto");
		if (!imageDir.exists()) {
			imageDir.mkdir();
		}
	 
			return new File(imageDir, "image.tmp");
		 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only RESULT_OK acts. The picker returns a file path in the path extra, while a
			// camera result is read from the capture file. A null decode still starts the editor,
			// which then shows the failure toast, but an exception skips starting it.
			if (resultCode == RESULT_OK) {

				Uri selectedImageUri = null;
				if (requestCode == 1) {
					
					String selectedImagePath =  data.getStringExtra("path");
					pickedBitmap = decodeFromPath(selectedImagePath);

				} else if (requestCode == 0) {
					selectedImageUri = Uri.fromFile(getCaptureFile());
					pickedBitmap = decodeFromUri(selectedImageUri);
				}

				
				Intent intent = new Intent(StarterScreen.this,
						SketchEffectActivity.class);
				startActivity(intent);

			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.loading_fail_message, Toast.LENGTH_SHORT).show();
		}
	}

	private Bitmap decodeFromUri(Uri uri) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only dimensions without allocating pixels, so the stream is
		// reopened for the real decode.
		o.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, o);
		in.close();
		int degree = 0;
		try {

			// The orientation tag maps to a rotation of 0, 90, 180 or 270 degrees; an IOException
			// leaves it at 0.
			ExifInterface exif = new ExifInterface(getRealPathFromUri(uri));

			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;			

			default:
				degree = 0;
				break;
			}
		} catch (IOException e) {

		}

		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// Halves both sides while each half is at least the shorter display side, doubling the
		// sample size each time. A 3000 by 4000 photo on a 720 by 1280 display stops at scale 4,
		// which decodes about 750 by 1000.
		int minimumSize = displayWidth<displayHeight ? displayWidth : displayHeight;
		while (true) {
			if (width_tmp / 2 < minimumSize
					|| height_tmp / 2 < minimumSize)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		in = getContentResolver().openInputStream(uri);
		Bitmap bm =  BitmapFactory.decodeStream(in, null, o2);
		in.close();

		// Rotation makes a new bitmap, so the unrotated one is recycled at once.
		if (degree != 0 && bm != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap correctBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
			bm.recycle();
			bm = correctBitmap;
		}
		
		return bm;
	}
	private Bitmap decodeFromPath(String path) throws IOException {
		
		// Same two-pass decode as decodeFromUri, but for a plain path, using locally measured
		// display size and EXIF read straight from the path.
		Display display = getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();
		
		File f = new File(path);
		
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(f);
		BitmapFactory.decodeStream(in, null, o);
		in.close();
		int degree = 0;
		try {

			ExifInterface exif = new ExifInterface(path);

			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;			

			default:
				degree = 0;
				break;
			}
		} catch (IOException e) {

		}

		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		
		int minimumSize = displayWidth<displayHeight ? displayWidth : displayHeight;
		
		while (true) {
			if (width_tmp / 2 < minimumSize
					|| height_tmp / 2 < minimumSize)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		in = new FileInputStream(f);
		Bitmap bm =  BitmapFactory.decodeStream(in, null, o2);
		in.close();

		if (degree != 0 && bm != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap correctBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
			bm.recycle();
			bm = correctBitmap;
		}
		
		return bm;
	}

	private String getRealPathFromUri(Uri contentUri) {
		String result;
		Cursor cursor = getContentResolver().query(contentUri, null, null,
				null, null);
		if (cursor == null) {
			result = contentUri.getPath();
		} else {
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			result = cursor.getString(idx);
			cursor.close();
		}
		return result;
	}
	
	
}
