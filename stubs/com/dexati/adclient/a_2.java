package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the ad service's client, which no registry serves. It never has an ad ready, so
 * the app's own toasts and its normal Back run, and it shows nothing.
 */
public class a_2 {

	/** Starts the client; the stand-in has nothing to start. */
	public static void a(Application application) {
	}

	/** Whether a full-screen ad is ready: never. */
	public static boolean b(Application application) {
		return false;
	}

	/** Shows the full-screen ad; there is none. */
	public static void a() {
	}

	/** Whether an exit ad is ready: never. */
	public static boolean c(Application application) {
		return false;
	}

	/** Shows the exit ad; there is none. */
	public static void a(Activity activity) {
	}
}
