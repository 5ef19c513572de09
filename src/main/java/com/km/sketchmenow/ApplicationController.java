/*
 * Runs once per process before any activity starts. It stores the running instance in a static
 * field and initialises the shared Universal Image Loader singleton, so every ImageLoader user
 * gets the same threads, caches and defaults.
 */
package com.km.sketchmenow;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ApplicationController extends Application {

	/** ApplicationController singleton instance. */
	private static ApplicationController instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set the application instance
		instance = this;

		// Universal Image Loader cache folder
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), "UniversalImageLoader/Cache");

		// Loads that pass no options of their own show the launcher icon while loading, cache
		// results in memory and on disk, and scale to the exact target size.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// Five loader threads run at priority 4, only one size of each image is kept in memory,
		// the LRU memory cache holds 10 * 1024 * 1024 = 10,485,760 bytes, and disk cache files are
		// named by the MD5 of the image URI.
		ImageLoader
				.getInstance()
				.init(
						new ImageLoaderConfiguration.Builder(getApplicationContext())
								.threadPoolSize(5)
								.threadPriority(4)
								 .denyCacheImageMultipleSizesInMemory()
								.memoryCache(new WeakMemoryCache())
								.memoryCache(
										new LruMemoryCache(
												10 * 1024 * 1024))
								.diskCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(
										defaultOptions).build());

	}
}
