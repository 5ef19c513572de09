/*
 * Shows one saved sketch at full size from the path in the imgPath extra and offers delete and
 * share. Delete asks for confirmation, and DeleteClickListener then removes the file and finishes
 * this activity. Share offers the file to a chooser as an image/png stream.
 */
package com.km.sketchmenow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class SketchPicture  extends Activity{
	private ImageView imageView;
	/**
	 * Package-private so DeleteClickListener can read which file to remove.
	 */
	String imagePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sketchscreen);
		imageView =(ImageView) findViewById(R.id.imageview_showimage);
		imagePath = getIntent().getStringExtra("imgPath");
	
		// decodeFile returns null for a missing or unreadable file, which leaves the view empty.
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		imageView.invalidate();
		if(com.dexati.adclient.a_2.b(getApplication()))
			com.dexati.adclient.a_2.a();
	} 
	
	@Override
	public void onBackPressed() {
		if(com.dexati.adclient.a_2.b(getApplication()))
			com.dexati.adclient.a_2.a();
		super.onBackPressed();
	}

	public void onDelete(View v)
	{
		new AlertDialog.Builder(this)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle(R.string.delete_file)
	    .setMessage(R.string.are_you_sure_want_to_delete_the_file)
	    .setPositiveButton(R.string.yes,new DeleteClickListener(this))
	    .setNegativeButton(R.string.no, null)
	    .show();
		
	}

	public void onShare(View v)
	{
		try
		{						
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
				startActivity(Intent.createChooser(share, this.getString(R.string.my_sketch_photo)));		  				
		}
		catch(Exception e)
		{
			Log.v("KM", "Error sharing photo");
			
		}
	}
	 
	
	
}
