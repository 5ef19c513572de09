/*
 * Called once when the sketch view first gets a nonzero size.
 */
package com.km.sketchmenow.effect;

public interface ReadyListener {
	public void onReady();
}
