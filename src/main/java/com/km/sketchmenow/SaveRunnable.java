package com.km.sketchmenow;

import android.app.ProgressDialog;
import android.util.Log;

/**
 * Runs on a background thread. On success it posts the toast to the main thread and then finishes
 * the activity.
 */
class SaveRunnable implements Runnable {

	final SketchEffectActivity activity;
	final ProgressDialog dialog;
	
	SaveRunnable(SketchEffectActivity activity, ProgressDialog dialog)
	{
		this.activity =activity;
		this.dialog = dialog;
	}
	@Override
	public void run() {
		try {
			activity.saveImage();
			dialog.dismiss();
			
			// activity.handler must already exist, which onCreate ensures.
			activity.handler.post(new SaveSuccessRunnable(this));
			
			activity.finish();

		} catch (Exception e) {
			Log.v("KM", "error image saving", e);
		}
	}
	
	
}
