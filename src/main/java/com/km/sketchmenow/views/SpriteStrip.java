/*
 * Animates the pencil from a horizontal strip of 10 equal frames, drawing one frame per call at
 * its native size.
 */
package com.km.sketchmenow.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class SpriteStrip {

	private int frameIndex = 0, frameWidth, frameHeight;
	private Bitmap spriteBitmap;

	public SpriteStrip(SketchEffectView sketchEffectView, Bitmap bitmap) {
		spriteBitmap = bitmap;
		int framesCount = 10;
		frameWidth = spriteBitmap.getWidth() / framesCount;
		frameHeight = spriteBitmap.getHeight();
	}

	public void drawFrame(Canvas canvas, int x, int y) {
		// Get actual frame
		frameIndex = ++frameIndex % 10;
		int src_x = frameIndex * frameWidth;
		int src_y = 0;

		Rect src = new Rect(src_x, src_y, src_x + frameWidth, src_y + frameHeight);
		Rect dst = new Rect(x, y, x + frameWidth, y + frameHeight);

		canvas.drawBitmap(spriteBitmap, src, dst, null);
	}
	
	public void release(){
		if(spriteBitmap!=null){
			spriteBitmap.recycle();
			spriteBitmap=null;
		}
	}
}
