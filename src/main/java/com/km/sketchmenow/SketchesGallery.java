/*
 * Lists saved sketches in a grid. Each onResume rescans the save directory with loadSketches,
 * decoding every PNG at reduced size and titling it from the timestamp in its name. It then builds
 * a new adapter and click listener over that list, or shows a warning text when the list is empty.
 * Rescanning on resume is what drops a sketch deleted in SketchPicture.
 */
package com.km.sketchmenow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SketchesGallery extends Activity  {
	/**
	 * displayFormat renders titles, and fileNameFormat parses the 14-digit stamp that saveImage
	 * writes; both statics are used only from onResume on the main thread.
	 */
	private static SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd hh:mm aaa");
	private static DateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private GridView gridView;
    ArrayList<SketchItem> items = new ArrayList<SketchItem>();
    private SketchGalleryAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutgrid);
        if(com.dexati.adclient.a_2.b(getApplication()))
        	com.dexati.adclient.a_2.a();
    }

    
    @Override
   	public void onBackPressed() {
    	 if(com.dexati.adclient.a_2.b(getApplication()))
         	com.dexati.adclient.a_2.a();
   		super.onBackPressed();
   	}
    
    private void loadSketches()
    {
    	// A fresh list on every scan, so removed files never linger.
    	items = new ArrayList<SketchItem>();    	
        String filePath = Environment.getExternalStorageDirectory()
				.toString()
				+ this.getString(R.string.image_path);
        
        // Drops the last six characters of the save path string. This leaves the directory as long
        // as those six are the name prefix that saveImage writes before each timestamp.
        filePath = filePath.substring(0, filePath.length()-6);
        
        
        Log.v("KM", "filePath :"+filePath);
        File dir = new File(filePath);
        
        Log.v("KM", "exist :"+dir.exists());
        
        if(dir.exists())
        {
        	File[] children = dir.listFiles(new PngFileFilter(this));
        	
        	for(int i=0;i<children.length;i++)
        	{
        		BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 keeps every fourth pixel each way, so a 1080 by 1920 sketch
				// becomes a 270 by 480 thumbnail.
				options.inSampleSize = 4;
				Bitmap bm = null;
				try {
					InputStream in = getContentResolver().openInputStream(Uri.fromFile(children[i]));
					bm = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {
					
				}
				
				// Files that fail to open or decode are skipped without notice.
				if (bm != null) {
					
					// Skips the six-character prefix and the extension to leave the timestamp; if
					// that fails to parse, the raw remainder becomes the title.
					String imageName = children[i].getName().substring(6, children[i].getName().lastIndexOf("."));
					
					try {
						imageName = displayFormat.format(fileNameFormat.parse(imageName));
					} catch (ParseException e) {
						//do nothing
					}

					items.add(new SketchItem(bm, imageName, children[i].getAbsolutePath()));					

				} 
        	}
        }                
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	loadSketches();
    	
        gridView = (GridView) findViewById(R.id.gridView);
        TextView textWarn = (TextView)findViewById(R.id.textWarn);
        
        if(items.size()>0)
        {
        	textWarn.setVisibility(View.GONE);
        	gridView.setVisibility(View.VISIBLE);
        	
        	adapter = new SketchGalleryAdapter(this, R.layout.row_grid, items);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new GalleryItemClickListener(this));
                    
        }
        else
        {        	
            gridView.setVisibility(View.GONE);
            textWarn.setVisibility(View.VISIBLE);        	
        }
    }


}
