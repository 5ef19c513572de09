package com.km.gallerywithstickerlibrary.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the picture picker library's activity, which no registry serves. It lists the
 * image files under the device's Pictures and DCIM folders and returns the tapped one's absolute
 * path as the "path" extra.
 */
public class GalleryTabActivity extends Activity implements AdapterView.OnItemClickListener {

	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	private void addImages(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			String name = child.getName().toLowerCase();
			if (child.isDirectory()) {
				addImages(child);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				paths.add(child.getAbsolutePath());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		result.putExtra("path", paths.get(position));
		setResult(RESULT_OK, result);
		finish();
	}
}
