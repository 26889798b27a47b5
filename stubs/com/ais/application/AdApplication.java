package com.ais.application;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad and promotion service's Application, which is not rebuilt here. It shows no
 * ads; the promotion links only log that they were asked for.
 */
public class AdApplication extends Application {

	private static final String TAG = "AdApplication";

	public void setAdToLayout(LinearLayout adLayout, Activity activity) {
	}

	public void showHomeScreenAd(Activity activity) {
	}

	public void loadInterstitial(Activity activity) {
	}

	public void destroy() {
	}

	/** No ad stands between Back and the app, so the app's own prompt comes at once. */
	public void onBackPressed(Activity activity, OnAppBackPressedListener listener) {
		listener.onAppBackPressed();
	}

	public void showMoreApps(Activity activity) {
		Log.i(TAG, "showMoreApps");
	}

	public void likeOnFacebook(Activity activity) {
		Log.i(TAG, "likeOnFacebook");
	}

	public void rateApp(Activity activity) {
		Log.i(TAG, "rateApp");
	}

	public interface OnAppBackPressedListener {
		void onAppBackPressed();
	}
}
