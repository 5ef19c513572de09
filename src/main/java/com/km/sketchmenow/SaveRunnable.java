package com.km.sketchmenow;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

/**
 * Runs on a background thread. On success it posts the toast to the main thread and then finishes
 * the activity. On failure it closes the dialog and posts the failure toast, leaving the activity
 * open.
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
			dialog.dismiss();
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, R.string.saving_failed, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	
}
