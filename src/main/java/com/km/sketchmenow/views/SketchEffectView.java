/*
 * Shows a sketch that a moving pencil wipes away row by row to reveal a filtered picture
 * underneath. setPickedBitmap runs a background task that scales the picked image and builds the
 * result and sketch bitmaps. It then starts the handler ticks. Each tick moves the pen along a
 * zigzag path, and onDraw erases the sketch along that path with a CLEAR stroke and paints the
 * result behind it. Reaching the bottom calls finish, which notifies the completion listener once.
 */
package com.km.sketchmenow.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.km.sketchmenow.R;
import com.km.sketchmenow.SketchEffectActivity;
import com.km.sketchmenow.StarterScreen;
import com.km.sketchmenow.effect.CompletionListener;
import com.km.sketchmenow.effect.ReadyListener;
import com.km.sketchmenow.imaging.BitmapScaler;
import com.km.sketchmenow.imaging.ImageTransform;
import com.km.sketchmenow.imaging.SketchFilters;

public class SketchEffectView extends View{
	
	private Bitmap sketchBitmap, resultBitmap;
	private Paint strokePaint, overlayPaint;
	private Path path;
	private int strokeWidth = 50;
	private float rotationAngle = 0;
	private boolean movingRight = true;
	private boolean bitmapPrepared = false;
	private ReadyListener readyListener;
	private boolean taskCompleted = false;
	private CompletionListener completionListener;
	private Context context;

	/**
	 * Each message with what 0 becomes one animateStroke step plus a redraw. finish removes any
	 * message still pending.
	 */
	private Handler handler = new Handler(new TickCallback(this));
	/**
	 * Delay between ticks; together with stepSize it sets the pen speed. The defaults match the
	 * smallest brush setting.
	 */
	long delayMillis = 40;
	private int stepSize = 2;
	private boolean firstFrame = true;
	boolean ready = false;
	/**
	 * Pen position in view coordinates. penY starts 20 px below the sketch's top and grows by 35
	 * px per row. With the 50 px stroke, neighbouring rows overlap by 15 px.
	 */
	private float penX, penY;
	SpriteStrip pencil;
	Bitmap bitmapPencil;
	
	public SketchEffectView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public SketchEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public SketchEffectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}
	
	public void setListeners(ReadyListener readyListener, CompletionListener completionListener){
		this.readyListener = readyListener;
		this.completionListener = completionListener;
	}
	
	@SuppressLint("NewApi")
	private void init(Context context) {
		this.context = context;
		
		path = new Path();
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(strokeWidth);
		// A 50 px round stroke that clears pixels, so the sketch is erased wherever the path has
		// passed.
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		strokePaint.setColor(Color.TRANSPARENT);

		// From API 11 the view draws in a software layer, so the CLEAR and DST_OVER modes act on
		// its own offscreen pixels.
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		overlayPaint = new Paint();
		// DST_OVER paints the result beneath what is already drawn, so it shows only where the
		// stroke cleared the sketch.
		overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

		bitmapPencil = BitmapFactory.decodeResource(getResources(), R.drawable.pencil_sprite2);
		pencil = new SpriteStrip(this, bitmapPencil);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Fires the ready listener on the first positive size only, then drops it. The filter task
		// scales the image to getWidth and getHeight.
		if (w > 0 && h > 0) {
			if (readyListener!=null){
				readyListener.onReady();
				readyListener = null;
			}
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Larger brushes give shorter delays and bigger steps; for example, 22 gives 8 px every 25 ms.
	 * Sizes of 50 or more leave the previous values in place.
	 */
	public void setBrushSize(int brushSize) {
		if (brushSize < 10){
			delayMillis = 40;
			stepSize = 2;
		}else if (brushSize >= 10 && brushSize < 15){
			delayMillis = 30;
			stepSize = 4;
		}else if (brushSize >= 15 && brushSize < 20){
			delayMillis = 30;
			stepSize = 6;
		}else if (brushSize >= 20 && brushSize < 25){
			delayMillis = 25;
			stepSize = 8;
		}
		else if (brushSize >= 25 && brushSize < 30){
			delayMillis = 5;
			stepSize = 10;
		}else if (brushSize >= 30 && brushSize < 35){
			delayMillis = 0;
			stepSize = 14;
		}else if (brushSize >= 35 && brushSize < 40){
			delayMillis = 0;
			stepSize = 18;
		}else if (brushSize >= 40 && brushSize < 45){
			delayMillis  = 0;
			stepSize = 22;
		}else if (brushSize >= 45 && brushSize < 50){
			delayMillis = 0;
			stepSize = 26;
		}
				
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if(sketchBitmap != null && !sketchBitmap.isRecycled()){
			canvas.drawBitmap(sketchBitmap, getWidth() / 2 - sketchBitmap.getWidth() / 2, getHeight() / 2 - sketchBitmap.getHeight() / 2, null);
			canvas.drawPath(path, strokePaint);
			
			canvas.drawBitmap(resultBitmap, getWidth() / 2 - resultBitmap.getWidth() / 2, getHeight() / 2 - resultBitmap.getHeight() / 2, overlayPaint);
			// Draws the pencil only while the pen is no more than 4 px below the result's bottom
			// edge. On leftward rows the pencil is shifted 35 px left.
			if(penY <= (getHeight() / 2 + resultBitmap.getHeight() / 2 + 4)){
				if(movingRight)
					pencil.drawFrame(canvas, (int)penX,(int)penY-5);
				else
					pencil.drawFrame(canvas, (int)penX-35,(int)penY-5);
			}
		}
				
		super.onDraw(canvas);
	}

	/**
	 * Does nothing until the filter task sets ready. While the pen is above the bottom limit, it
	 * tries a rightward step and then a leftward step, and queues the next tick when one of them
	 * moves. Otherwise it finishes and saves.
	 */
	final void animateStroke() {
		if(!ready)
			return;
		
		if(penY + 5 <= (getHeight() / 2 + resultBitmap.getHeight() / 2 + 4)){
			if(advanceForward())
				handler.sendEmptyMessageDelayed(0, delayMillis);
			else if(advanceBackward())
				handler.sendEmptyMessageDelayed(0, delayMillis);
		}else{
			finish(true);
		}
	}

	/**
	 * Always cancels pending ticks. With save true it notifies the listener and marks the task
	 * done, so later calls do nothing. With save false it only stops the animation.
	 */
	public void finish(boolean save){
		handler.removeMessages(0);
		Log.v("KM", "isTaskCompleted = "+taskCompleted+", mTaskCompletdListener="+completionListener+", save="+save);
		if(!taskCompleted){
			if(completionListener!=null && save)
				completionListener.onCompleted();
			if(save){
				taskCompleted = true;
				completionListener = null;
			}	
		}
	}
	
	
	/**
	 * Moves right by stepSize while penX is at most the view width. Past that, it drops one row,
	 * draws a straight segment and flips direction. It then returns false, so animateStroke calls
	 * advanceBackward in the same tick.
	 */
	private boolean advanceForward() {
		boolean advanced = false;
		if(firstFrame){
			firstFrame = false;
			penY = getHeight() / 2 - sketchBitmap.getHeight() / 2+20;
		}

		if(movingRight) {
			if(penX <= getWidth()) {
				penX += stepSize;

				addSmoothPoint(penX, penY);

				advanced = true;
			} else {
				penY += 35;
				extendPath();
				movingRight = false;
			}
		}
		return advanced;
	}

	/**
	 * On passing 0, drops a row, resets penX to 0, flips direction and queues the next tick
	 * itself. This is needed because returning false makes animateStroke queue nothing.
	 */
	private boolean advanceBackward() {
		boolean advanced = true;
		if(!movingRight) {
			if(penX >= 0) {
				penX -= stepSize;
				addSmoothPoint(penX, penY);
			} else {
				penY += 35;
				penX = 0;
				extendPath();
				handler.sendEmptyMessageDelayed(0, delayMillis);
				movingRight = true;
				advanced = false;
			}
		} else {
			advanced = false;
		}
		return advanced;
	}

	/**
	 * Callers have already moved penX, so x equals penX and each quad segment ends at the current
	 * pen position.
	 */
	private void addSmoothPoint(float x, float y) {
		path.quadTo(penX, penY, (penX + x) / 2, (penY + y) / 2);
		penX = x;
		penY = y;
	}
	
	private void extendPath() {
		path.lineTo(penX, penY);
	}

	public void setPickedBitmap(Bitmap bitmap) {
		new FilterTask(bitmap).execute();
	}

	class FilterTask extends AsyncTask<Void, Void, Void> {
		Bitmap sourceBitmap;
		ProgressDialog progressDialog;

		public FilterTask(Bitmap bitmap) {
			this.sourceBitmap = bitmap;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.loading_image));
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.v("KM", " 000 IS bitmap recycled ="+StarterScreen.pickedBitmap.isRecycled());
			// Scales the image only on the first run. scaleBitmap recycles the bitmap passed in,
			// and the scaled copy replaces the shared StarterScreen.pickedBitmap.
			if(!bitmapPrepared) {
				// Landscape images are fitted inside the view, while portrait and square ones are
				// centre-cropped to fill it.
				if(sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
					sourceBitmap = BitmapScaler.scaleBitmap(sourceBitmap, getWidth(), getHeight(), BitmapScaler.ScaleMode.FIT);
				} else {
					sourceBitmap = BitmapScaler.scaleBitmap(sourceBitmap, getWidth(), getHeight(), BitmapScaler.ScaleMode.CROP);
				}

				bitmapPrepared = true;
				StarterScreen.pickedBitmap = sourceBitmap;
			}
			
			Log.v("KM", " 0000 IS bitmap recycled ="+StarterScreen.pickedBitmap.isRecycled());
			
			// Mode 0 selects the pencil sketch, mode 1 the colour sketch, and any other value the
			// blurred version.
			if (SketchEffectActivity.mode == 0){
				resultBitmap = SketchFilters.toPencilSketch(sourceBitmap);
			}else if(SketchEffectActivity.mode == 1){
				resultBitmap = SketchFilters.toColorSketch(sourceBitmap);
			}else{			
				resultBitmap =  SketchFilters.toBlurredSketch(sourceBitmap);
			}
			Log.v("KM", " 00x0 IS bitmap recycled ="+StarterScreen.pickedBitmap.isRecycled());
			
			sketchBitmap = ImageTransform.transform(sourceBitmap);
			
			System.gc();
			Log.v("KM", " 00 IS bitmap recycled ="+StarterScreen.pickedBitmap.isRecycled());
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.v("KM", " 0 IS bitmap recycled ="+StarterScreen.pickedBitmap.isRecycled());
			progressDialog.dismiss();
			invalidate();
			Log.v("KM", " 1 IS bitmap recycled ="+StarterScreen.pickedBitmap.isRecycled());
			ready = true;
			// Runs on the UI thread. It sets ready and runs the first step, which queues all the
			// later ticks.
			animateStroke();
			Log.v("KM", " 2 IS bitmap recycled ="+StarterScreen.pickedBitmap.isRecycled());
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Frees both bitmaps when the view leaves the window. onDraw then skips drawing because
		// sketchBitmap is null.
		if(sketchBitmap!=null){
			sketchBitmap.recycle();
			sketchBitmap=null;
			System.gc();
		}
		
		if(resultBitmap!=null)
			resultBitmap.recycle();
		
		System.gc();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void release() {
		if(sketchBitmap!=null){
			sketchBitmap.recycle();
			sketchBitmap=null;
			System.gc();
		}
		if(pencil!=null){
			pencil.release();
			pencil = null;
		}
		if(bitmapPencil!=null){
			bitmapPencil.recycle();
			bitmapPencil = null;
			System.gc();
		}
	}

	public Bitmap getSavedBitmap() {
		// Returns a view-sized ARGB_8888 copy with resultBitmap at the top-left corner, not
		// centred as onDraw shows it.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, null);
		
		return bitmap;
	}

	public float getRotationAngle() {
		return rotationAngle;
	}
}
