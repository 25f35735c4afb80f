/*
 * Initializes the ImageLoader singleton with the library's default configuration in
 * Application.onCreate, which runs before any activity is created.
 */
package com.minolin.cablejerker_free;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts the shared ImageLoader once, before any screen uses its caches.
 */
public class CableJerkerApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
