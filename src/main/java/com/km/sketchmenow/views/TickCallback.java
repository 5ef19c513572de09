/*
 * Turns each handler message into one stroke step and a redraw; returning true marks the message
 * handled.
 */
package com.km.sketchmenow.views;

import android.os.Handler;
import android.os.Message;

class TickCallback implements Handler.Callback {

	final SketchEffectView view;

	TickCallback(SketchEffectView parentView) {
		view = parentView;
	}

	@Override
	public boolean handleMessage(Message msg) {
		view.animateStroke();
		view.invalidate();

		return true;
	}

}
