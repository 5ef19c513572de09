/*
 * Posted by SaveRunnable through the activity's handler, so it runs on the main thread: when a_2.b
 * returns true for the application it calls a_2.a(), otherwise it shows the saved toast.
 */
package com.km.sketchmenow;

import android.widget.Toast;

class SaveSuccessRunnable implements Runnable {
	final SaveRunnable saveTask;
	SaveSuccessRunnable(SaveRunnable saveTask)
	{
		this.saveTask = saveTask;
	}
	@Override
	public void run() {
		
		if(com.dexati.adclient.a_2.b(saveTask.activity.getApplication()))
		com.dexati.adclient.a_2.a();
		else
		Toast.makeText(saveTask.activity,
				R.string.sketch_saved_you_can_view_any_time_your_creation,
				Toast.LENGTH_LONG).show();
	}
}
