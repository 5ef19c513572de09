/*
 * Hosts the sketch editor for the bitmap that StarterScreen leaves in its static pickedBitmap.
 * onCreate wires the buttons, brush slider and SketchEffectView and shows a loading dialog. The
 * view then calls onReady, which dismisses the dialog and hands over the bitmap, and later
 * onCompleted, which reveals and shakes the save button. Saving runs on a worker thread through
 * SaveRunnable, which calls saveImage and posts its results back through handler.
 */
package com.km.sketchmenow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.km.sketchmenow.effect.CompletionListener;
import com.km.sketchmenow.effect.ReadyListener;
import com.km.sketchmenow.views.SketchEffectView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SketchEffectActivity extends Activity implements CompletionListener, ReadyListener {

	/**
	 * Static style selector written by the style handlers: 0 for pencil, 1 for colour pencil, 2
	 * for watercolour.
	 */
	public static int mode = 0;
	int screenWidth, screenHeight;
	ImageView pencilButton, colorPencilButton, waterColorButton;
	 SketchEffectView sketchView;
	private ProgressDialog progressDialog;
	private ImageView saveButton;

	private SeekBar brushSeekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sketch_effect);

		pencilButton = (ImageView) findViewById(R.id.btnPencil);
		colorPencilButton = (ImageView) findViewById(R.id.btnColorPencil);
		waterColorButton = (ImageView) findViewById(R.id.btnwatercolor);

		// Created on the main thread so that toasts posted from the save thread run on the UI
		// thread; it must exist before any save starts.
		handler = new Handler();
		sketchView = (SketchEffectView) findViewById(R.id.eraseView);
		saveButton = (ImageView) findViewById(R.id.btnSave);
		sketchView.setListeners(this, this);

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		brushSeekBar = (SeekBar) findViewById(R.id.seekBarBrushSize);

		brushSeekBar.setProgress(40);
		brushSeekBar.setMax(50);

		// Progress below 5 is raised to 5 before it reaches the view, so brush sizes stay within
		// 5..50; dragging to 2 gives 5.
		brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (progress < 5) {
					progress = 5;
				}
				Log.v("KM", "Brush prgress 00 :" + progress);
				sketchView.setBrushSize(progress);

			}
		});

		// setProgress(40) ran before the listener was registered, so the view gets the matching
		// size here.
		sketchView.setBrushSize(40);

		progressDialog = new ProgressDialog(SketchEffectActivity.this);
		progressDialog.setMessage(getString(R.string.loading_image));
		// Stays up until the view calls onReady, which dismisses it.
		progressDialog.show();
		
		if(com.dexati.adclient.a_2.b(getApplication()))
		com.dexati.adclient.a_2.a();
	}

	
	
	@Override
	public void onBackPressed() {
		
		if(com.dexati.adclient.a_2.b(getApplication()))
		com.dexati.adclient.a_2.a();
		
		super.onBackPressed();
		
	}



	/**
	 * The four-argument show makes an indeterminate, non-cancelable dialog; SaveRunnable dismisses
	 * it whether saveImage returns or throws.
	 */
	public void onSaveClick(View view) {

		try {
			ProgressDialog saveDialog = ProgressDialog.show(
					SketchEffectActivity.this, "",
					getString(R.string.saving_please_wait), true);
			saveDialog.show();

			Thread saveThread = new Thread(new SaveRunnable(this, saveDialog));
			saveThread.start();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Names the file after the local time as yyyyMMddHHmmss plus .png, 18 characters; two saves in
	 * the same second get the same name, and the later write replaces the earlier file.
	 */
	public static String timestampFileName() {
		SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return fileNameFormat.format(new Date()) + ".png";
	}

	/**
	 * An IOException propagates to SaveRunnable, which shows the saving-failed toast and leaves
	 * the editor open.
	 */
	final void saveImage() throws IOException {
		Bitmap croppedBitmap = cropToContent(sketchView.getSavedBitmap());
		
		// The timestamp is appended directly to the image_path string, so any name prefix at its
		// end starts the file name; SketchesGallery strips six characters on that basis.
		String filePath = Environment.getExternalStorageDirectory().toString()
				+ this.getString(R.string.image_path) + timestampFileName();

		Log.v("KM", "File Path:" + filePath);

		File file = new File(filePath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality hint of 90 has no effect; finally closes the stream
			// even when compress throws.
			croppedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
		} finally {
			fileOutputStream.close();
		}
	}

	
	// Crops the bitmap to the bounds of its non-transparent pixels
	public static Bitmap cropToContent(Bitmap inBitmap) {

		int x, y;
		int top, bottom, left, right;
		// The bounds start inverted (top at the height, left at the width, bottom and right at 0)
		// so the first non-transparent pixel sets all four.
		top = inBitmap.getHeight();
		bottom = 0;
		left = inBitmap.getWidth();
		right = 0;

		Bitmap croppedBitmap ;
		for (x = 0; x < inBitmap.getWidth(); x++) {
			for (y = 0; y < inBitmap.getHeight(); y++) {

				// Only pixels equal to Color.TRANSPARENT (0) are skipped; any other value widens
				// the box.
				if (inBitmap.getPixel(x, y) != Color.TRANSPARENT) {
					if (top > y) {
						top = y;
					}
					if (bottom < y) {
						bottom = y;
					}
					if (left > x) {
						left = x;
					}
					if (right < x) {
						right = x;
					}
				}
			}
		}
		// Crops only when the box spans more than one column and one row: content at x 10..29, y
		// 5..14 gives a 20 by 10 bitmap from (10, 5). An all-transparent image leaves bottom - top
		// negative, and content one pixel wide or tall is returned uncropped.
		if( (right-left) >0 && (bottom-top) >0)							
			croppedBitmap = Bitmap.createBitmap(inBitmap, left, top, right - left + 1, bottom - top + 1);
		else croppedBitmap = inBitmap; 
		
		return croppedBitmap;
	}
	
	@Override
	protected void onDestroy() {

		if (sketchView != null) {
			sketchView.release();
		}
		super.onDestroy();
	}

	Handler handler = null;

	public void onPencil(View v) {

		// Null after a failed load: there is nothing to filter.
		if (StarterScreen.pickedBitmap == null) return;
		// Each style handler hides its own button, shows the other two, then calls finish(false)
		// on the view before passing in the same source bitmap again.
		mode = 0;
		pencilButton.setVisibility(View.GONE);
		colorPencilButton.setVisibility(View.VISIBLE);
		waterColorButton.setVisibility(View.VISIBLE);

		sketchView.finish(false);
		sketchView.setPickedBitmap(StarterScreen.pickedBitmap);

	}

	public void onColorPencil(View v) {

		if (StarterScreen.pickedBitmap == null) return;
		mode = 1;
		pencilButton.setVisibility(View.VISIBLE);
		colorPencilButton.setVisibility(View.GONE);
		waterColorButton.setVisibility(View.VISIBLE);

		sketchView.finish(false);
		sketchView.setPickedBitmap(StarterScreen.pickedBitmap);

	}

	public void onWaterColor(View v) {
		if (StarterScreen.pickedBitmap == null) return;
		Log.v("KM"," IS bitmap recycled ="+StarterScreen.pickedBitmap.isRecycled());
		mode = 2;
		pencilButton.setVisibility(View.VISIBLE);
		colorPencilButton.setVisibility(View.VISIBLE);
		waterColorButton.setVisibility(View.GONE);

		sketchView.finish(false);
		sketchView.setPickedBitmap(StarterScreen.pickedBitmap);

	}

	 

	@Override
	public void onReady() {
		// The save button stays hidden until onCompleted; a null pickedBitmap, left when
		// StarterScreen's decode yields nothing, only produces the failure toast.
		saveButton.setVisibility(View.INVISIBLE);
		progressDialog.dismiss();

		try {
			if (StarterScreen.pickedBitmap != null) {
				sketchView.setPickedBitmap(StarterScreen.pickedBitmap);
				

			} else {
				Toast.makeText(SketchEffectActivity.this,
						getString(R.string.loading_fail_message),
						Toast.LENGTH_SHORT).show();
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(SketchEffectActivity.this,
					getString(R.string.loading_fail_message),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onCompleted() {

		saveButton.setVisibility(View.VISIBLE);
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.wobble);
		shake.reset();
		// setFillAfter keeps the button at the wobble's last frame, and reset lets the animation
		// start again on every completion.
		shake.setFillAfter(true);
		saveButton.startAnimation(shake);

	}

}
