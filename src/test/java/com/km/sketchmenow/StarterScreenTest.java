package com.km.sketchmenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarterScreenTest {

	/** Launches the manifest's launcher activity, as Android does. */
	@SuppressWarnings("unchecked")
	static StarterScreen start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.km.sketchmenow");
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		return (StarterScreen) Robolectric.buildActivity(type, launch).setup().get();
	}

	@Test
	public void startShowsButtonsAndBackLeaves() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
		assertTrue(ImageLoader.getInstance().isInited());

		StarterScreen starter = start();
		assertEquals(View.VISIBLE, starter.findViewById(R.id.btnCamera).getVisibility());
		assertEquals(View.VISIBLE, starter.findViewById(R.id.btnGallery).getVisibility());
		assertEquals(View.VISIBLE, starter.findViewById(R.id.btnCreations).getVisibility());
		assertEquals(View.VISIBLE, starter.findViewById(R.id.adViewBottom).getVisibility());

		starter.onBackPressed();
		assertTrue(starter.isFinishing());
	}
}
