/*
 * Runs the parent application's setup, then initialises the shared ImageLoader with defaults,
 * which the adapters' displayImage calls need first.
 */
package com.obnerix.halloweenfacechanger;

import com.ais.application.AdApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class EditorApplication extends AdApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
