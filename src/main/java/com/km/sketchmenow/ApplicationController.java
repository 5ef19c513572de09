package com.km.sketchmenow;

import android.app.Application;

import com.b.a.a.a.b.b;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;

/**
 * Application subclass whose onCreate runs before any activity, so the singleton and the image
 * loader setup are ready first.
 */
public class ApplicationController extends Application {

	/** ApplicationController singleton instance. */
	private static ApplicationController instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set the application instance
		instance = this;

		// Universal Image Loader cache folder
		com.b.a.c.f.a(getApplicationContext(), "UniversalImageLoader/Cache");

		// Built first because these options are passed into the configuration below.
		c_2 defaultOptions = new c_2.a()
				.a(R.drawable.ic_launcher).a().b()
				.a(com.b.a.b.a.d.EXACTLY).c();

		d_2
				.a()
				.a(
						new e_2.a(getApplicationContext())
								.a(5)
								.b(4)
								 .a()
								.a(new com.b.a.a.b.a.d())
								.a(
										new com.b.a.a.b.a.b(
												10 * 1024 * 1024))
								.a(new b()).a(
										defaultOptions).b());

	}
}
