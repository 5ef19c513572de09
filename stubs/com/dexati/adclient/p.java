package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service's banner placer, which no registry serves. It places nothing, so
 * the ad area stays empty.
 */
public class p {

	public static void a(Application application, LinearLayout layout, String label, int width,
			int height, int kind) {
	}
}
