/*
 * Turns a bitmap into one of three stylised versions, each returned as a new bitmap. The pencil
 * and colour variants share one pipeline. They force pixels opaque, build a luma grid indexed
 * [x][y], and run a 3x3 Sobel pair on interior pixels. The clamped gradient sum then picks an
 * entry from a 256-entry paint palette. The blurred variant hands a pixel copy to an external blur
 * filter.
 */
package com.km.sketchmenow.imaging;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.filters.image.blur.BlurFilter;

public class SketchFilters {
	
	/**
	 * Blurs a copy of the pixels with amount and radius 5, then builds a new ARGB_8888 bitmap from
	 * the filter's output. The input bitmap is only read.
	 */
	public static Bitmap toBlurredSketch(Bitmap bitmap){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		int[] pix = new int[width * height];
		bitmap.getPixels(pix, 0, width, 0, 0, width, height);
		int pix2[] = new int[pix.length];
		System.arraycopy(pix, 0, pix2, 0, pix.length);
		
		BlurFilter blurFilter = new BlurFilter();
		blurFilter.setAmount(5);
		blurFilter.setRadius(5);
		
		pix2 = blurFilter.filter(pix2, width, height);

		Bitmap result =  Bitmap.createBitmap(pix2, width, height, Bitmap.Config.ARGB_8888);
		
		return result;
	}

	
	/**
	 * Produces dark lines on white, because flat areas map to white and strong edges toward black.
	 * The edge loop never writes the one-pixel border.
	 */
	public static Bitmap toPencilSketch(Bitmap bitmap){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
				
		Bitmap result =  Bitmap.createBitmap(width, height, bitmap.getConfig()); 
	    int[] pix = new int[width * height];
	    int gray[][] = new int[width][height];
	 
	    bitmap.getPixels(pix, 0, width, 0, 0, width, height);
	    	    
	    for (int y = 0; y < height; y++) {
	    	for (int x = 0; x < width; x++) {
	    		// Keeps the RGB bits and forces alpha to 0xFF; for example, 0x80102030 becomes
	    		// 0xFF102030.
	    		pix[y*width+x] = (0xFF << 24) | (((pix[y*width+x] >> 16) & 0xFF) << 16) | (((pix[y*width+x] >> 8) & 0xFF) << 8) | (pix[y*width+x] & 0xFF);
	    	}
	    }
	          
	          boolean processed[][]=null;
		      // Allocate array for 256 different paints
		      Paint[] paintArr = new Paint[256];
		      // Compute the paints
		      for (int i = 0; i <= 255; i++) {
		    	  // Entry i is the gray RGB(i,i,i), so index 0 is black and index 255 is white.
		    	  Paint p = new Paint();
		    	  p.setColor(Color.rgb(i, i, i));
		          paintArr[i] = p;
		      }
		      // Fill simple grayscale array
		      for (int x = 0; x < width; x++) {
		          for (int y = 0; y < height; y++) {
		        	  if (processed == null || processed[x][y]) {
		        		  gray[x][y] = toLuma((pix[y*width+x] & 0xFF0000) >>> 16,
		        				  (pix[y*width+x] & 0xFF00) >>> 8, (pix[y*width+x] & 0xFF));
		        	  }
		          }
		      }
		      // Apply Sobel operator
		      for (int x = 1; x < width - 1; x++) {
		          // Starts at 1 and stops before the last row and column so that all eight
		          // neighbours exist.
		          for (int y = 1; y < height - 1; y++) {
		        	  if (processed == null || processed[x][y]) {
		        		  // Process pixel at "x,y" position
		        		  int p0 = gray[x - 1][y - 1];
		        		  int p1 = gray[x - 1][y];
		        		  int p2 = gray[x - 1][y + 1];
		        		  int p3 = gray[x][y - 1];
		        		  int p5 = gray[x][y + 1];
		        		  int p6 = gray[x + 1][y - 1];
		        		  int p7 = gray[x + 1][y];
		        		  int p8 = gray[x + 1][y + 1];
		        		  // Example: gray 0 down column x-1 and 100 elsewhere gives gradientX 0
		        		  // and gradientY -400. The sum 400 clamps to 255 and selects paintArr[0],
		        		  // which is black.
		        		  int gradientX = -p0 + p2 - (p3 * 2) + (p5 * 2) - p6 + p8;
		        		  int gradientY = p0 + (p1 * 2) + p2 - p6 - (p7 * 2) - p8;
		        		  Paint p = paintArr[255 - clamp(Math.abs(gradientX) + Math.abs(gradientY))];
		        		  // Change pixel color at "x,y" in image
		        		  pix[(bitmap.getWidth() * y) + x] =p.getColor();
		        		  result.setPixel(x, y, p.getColor());
		        	  }
		          }
		      }
		      return result;
	 }
	
	  /**
	   * Weighted RGB to gray. For inputs in 0..255 the result stays within 0..252, so it is always
	   * a valid palette index.
	   */
	  private static int toLuma(int r, int g, int b) {
	        return (int) (0.299 * r + 0.58 * g + 0.11 * b);
	    }

	    /**
	     * Limits the gradient sum, which can go well past 255, to a palette index in 0..255.
	     */
	    private static int clamp(int value) {
	        if (value < 0) {
	            return 0;
	        } else if (value > 255) {
	            return 255;
	        } else {
	            return value;
	        }
	    }
	    
	    /**
	     * Uses the same edge pipeline as toPencilSketch, but reads the palette the other way
	     * round. Flat areas come out black and edges come out light, and edges above 127 are
	     * tinted on one channel.
	     */
	    public static Bitmap toColorSketch(Bitmap bitmap){
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			Bitmap result =  Bitmap.createBitmap(width, height, bitmap.getConfig());
			int[] pix = new int[width * height];
			bitmap.getPixels(pix, 0, width, 0, 0, width, height);
			
			for(int y = 0; y< height; y++){
				for(int x = 0; x<width; x++){
					
					pix[y*width+x] = (0xFF << 24) | (((pix[y*width+x] >> 16) & 0xFF) << 16) | (((pix[y*width+x] >> 8) & 0xFF) << 8) | (pix[y*width+x] & 0xFF);
					
				}
			}
			
			boolean processed[][] = null;
			int[][] gray;
			Paint[] paintArr = new Paint[256];
			// Randomly pick which channel tints the lighter half of the palette
			int colorKey=1;
			// Values up to 0.33, and exactly 0.66, keep key 1. Values between 0.33 and 0.66 give
			// 2, and values above 0.66 give 3.
			double rand=Math.random();
			if(rand>0.33 && rand <0.66)
				colorKey=2;
			else if(rand>0.66)
				colorKey=3;
			
		      // Entry 255-w holds the colour for w. For w above 127 the chosen channel is
		      // inverted; for example, key 1 with w 200 gives RGB(55,200,200).
		      for (int w = 255; w >=0; w--) {
		    	  Paint p = new Paint();
		    	  int R,G,B;
		    	  
		    	  if(w>127){
			    	  switch(colorKey){
				    	  case 1:
				    		  R=255-(w);
				    		  G=(w);
				    		  B=(w);
				    		  break;
				    	  case 2:
				    		  R=(w);
				    		  G=255-(w);
				    		  B=(w);
				    		  break;
				    	  case 3:
				    		  R=(w);
				    		  G=(w);
				    		  B=255-(w);
				    		  break;
				    	  default:
				    		  R=(w);
				    		  G=(w);
				    		  B=(w);
		    		  }
		    	  }else{
		    		  R=(w);
		    		  G=(w);
		    		  B=(w);
		    	  }
		    	  
		    	  p.setColor(Color.rgb(R, G, B));
		          paintArr[255-(w)] = p;
		      }
			
			gray = new int[width][height];
			for (int x = 0; x < width; x++) {
		          for (int y = 0; y < height; y++) {
		        	  if (processed == null || processed[x][y]) {
		        		  gray[x][y] = toLuma((pix[y*width+x] & 0xFF0000) >>> 16,
		        				  (pix[y*width+x] & 0xFF00) >>> 8, (pix[y*width+x] & 0xFF));
		        	  }
		          }
		      }
		      for (int x = 1; x < width - 1; x++) {
		          for (int y = 1; y < height - 1; y++) {
		        	  if (processed == null || processed[x][y]) {
		        		  int p0 = gray[x - 1][y - 1];
		        		  int p1 = gray[x - 1][y];
		        		  int p2 = gray[x - 1][y + 1];
		        		  int p3 = gray[x][y - 1];
		        		  int p5 = gray[x][y + 1];
		        		  int p6 = gray[x + 1][y - 1];
		        		  int p7 = gray[x + 1][y];
		        		  int p8 = gray[x + 1][y + 1];
		        		  int gradientX = -p0 + p2 - (p3 * 2) + (p5 * 2) - p6 + p8;
		        		  int gradientY = p0 + (p1 * 2) + p2 - p6 - (p7 * 2) - p8;
		        		  // paintArr[255-m] holds the colour for w = m. A zero gradient therefore
		        		  // yields black, while a gradient of 255 or more yields the brightest
		        		  // tinted entry, e.g. RGB(0,255,255) for key 1.
		        		  Paint p = paintArr[255-clamp(Math.abs(gradientX) + Math.abs(gradientY))];
		        		  result.setPixel(x,y,p.getColor()); 
		        	  }
		          }
		      }
			
			return result;
		}
}
