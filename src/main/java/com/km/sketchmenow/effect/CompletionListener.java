/*
 * Called by the sketch view once its reveal animation completes.
 */
package com.km.sketchmenow.effect;

public interface CompletionListener {
	public void onCompleted();
}
