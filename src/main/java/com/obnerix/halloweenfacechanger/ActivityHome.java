/*
 * Home screen that sends the user to the camera or gallery and hands the chosen image to
 * ActivityEdit as a URI string in the "IMAGEURI" extra. Ads, the back key, more-apps, like and
 * rate all go through the AdApplication instance. The exit and settings dialogs are built once in
 * onCreate and only shown later. Their sizes are computed ahead of time and applied after each
 * show.
 */
package com.obnerix.halloweenfacechanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ais.application.AdApplication;
import com.aispermission.PermissionUtils;
import com.arthisoftlib.AISCommon;

public class ActivityHome extends Activity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private final int PICK_GALLERY = 110, PICK_CAMERA = 120;
	protected ActivityHome context;
	private Dialog dialog_exit_alert, dialog_settings;
	private WindowManager.LayoutParams lp_dialog_exit_alert, lp_dialog_settings;

	/**
	 * When set, onResume shows the home ad once and clears it, and onDestroy skips
	 * myApp.destroy().
	 */
	boolean isNeedToShowHomeAd;
	AdApplication myApp;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		context = this;
		// DefineViews assigns myApp, which the settings dialog's click handlers use later.
		DefineViews();
		DialogExitAlert();
		DialogSettings();
	}

	private void DefineViews() {
		// myApp must be set before loadAd, which calls into it.
		myApp = (AdApplication) getApplication();
		loadAd();
		myApp.showHomeScreenAd(context);

		findViewById(R.id.ll_home_camera).setOnClickListener(this);
		findViewById(R.id.ll_home_gallery).setOnClickListener(this);
		findViewById(R.id.ll_home_settings).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		// The tapped view stays disabled for 1500 ms while its zoom animation plays, so repeated
		// taps in that window do nothing.
		v.setEnabled(false);
		Animation anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom);
		v.startAnimation(anm);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, 1500);
		switch (v.getId()) {
		case R.id.ll_home_camera:
			// The result comes back to onActivityResult with PICK_CAMERA.
			new AISCommon(context).getImageFromCamera(PICK_CAMERA);
			break;

		case R.id.ll_home_gallery:
			PermissionUtils.requestPermission(context, 24, new PermissionUtils.OnRequestedPermissionListener() {
				@Override
				public void onPermissionResult(int responsePermission, boolean isPermissionGranted) {
					// The callback checks the same code, 24, that it requested, and it opens the
					// picker only when the permission was granted.
					if (responsePermission==24&&isPermissionGranted) {
						Intent i = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, PICK_GALLERY);
					}
				}
			});
			break;

		case R.id.ll_home_settings:
			ShowSettings();
			break;


		default:
			break;
		}
	}

	void loadAd(){
		LinearLayout adLayout=(LinearLayout)findViewById(R.id.adLayout);
		myApp.setAdToLayout(adLayout,context);
	}
	@Override
	public void onBackPressed() {
		// AdApplication decides when the callback runs, and the exit dialog appears only through
		// it.
		myApp.onBackPressed(context, new AdApplication.OnAppBackPressedListener() {
			@Override
			public void onAppBackPressed() {
				ShowExitAlert();
			}
		});
	}



	@Override
	protected void onResume() {
		super.onResume();
		// The ad layout is refilled on every return to this screen.
		loadAd();
		if (isNeedToShowHomeAd) {
			myApp.showHomeScreenAd(context);
			isNeedToShowHomeAd=false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isNeedToShowHomeAd)myApp.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored. An unknown request code falls through the switch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_GALLERY:
				// A gallery pick carries its image URI in the result Intent.
				Uri selectedImage = data.getData();
				Intent returnFromGalleryIntent = new Intent(ActivityHome.this, ActivityEdit.class);
				returnFromGalleryIntent.putExtra("IMAGEURI", selectedImage.toString());
				startActivity(returnFromGalleryIntent);
				break;
			case PICK_CAMERA:
				Log.e("NOTNULL", "NOT_NULL_CAMERA");
				// A camera result is read from the URI that AISCommon provides, not from data.
				selectedImage=new AISCommon(context).getContentUriForCamera();
				Intent returnFromCameraIntent = new Intent(ActivityHome.this, ActivityEdit.class);
				returnFromCameraIntent.putExtra("IMAGEURI", selectedImage.toString());
				startActivity(returnFromCameraIntent);
				break;
			}
		}
	}

	private void DialogExitAlert() {

		dialog_exit_alert = new Dialog(this);

		dialog_exit_alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_exit_alert.setContentView(R.layout.dialog_popup);

		TextView tv_dialog_alert_message = (TextView) dialog_exit_alert.findViewById(R.id.tv_dialog_alert_message);
		tv_dialog_alert_message.setText(getResources().getString(R.string.alt_msg_exit));

		LinearLayout ll_dialog_alert_done, ll_dialog_alert_cancel;

		ll_dialog_alert_done = (LinearLayout) dialog_exit_alert.findViewById(R.id.ll_dialog_alert_done);
		ll_dialog_alert_cancel = (LinearLayout) dialog_exit_alert.findViewById(R.id.ll_dialog_alert_cancel);

		ll_dialog_alert_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is finished first, and the dialog is then cancelled so that it does
				// not stay attached to it.
				finish();
				dialog_exit_alert.cancel();
			}
		});

		ll_dialog_alert_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_exit_alert.cancel();
			}
		});

		lp_dialog_exit_alert = new WindowManager.LayoutParams();
		lp_dialog_exit_alert.copyFrom(dialog_exit_alert.getWindow().getAttributes());
		int[] size = new AISCommon(context).getScreenSizeInPixels();
		// The dialog takes three quarters of the first size entry and a third of the second; for
		// 1080 and 1920 it is 1080 - 270 = 810 wide and 640 high.
		lp_dialog_exit_alert.width = size[0] - size[0] / 4;
		lp_dialog_exit_alert.height = size[1] / 3;
	}

	private void ShowExitAlert() {
		dialog_exit_alert.show();
		// The transparent background and the precomputed size are set on the window after show()
		// each time it opens.
		dialog_exit_alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog_exit_alert.getWindow().setAttributes(lp_dialog_exit_alert);
	}

	private void DialogSettings() {

		dialog_settings = new Dialog(this);
		dialog_settings.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_settings.setContentView(R.layout.dialog_settings);

		LinearLayout ll_st_more, ll_st_like, ll_st_rate;

		ll_st_more = (LinearLayout) dialog_settings.findViewById(R.id.ll_st_more);
		ll_st_like = (LinearLayout) dialog_settings.findViewById(R.id.ll_st_like);
		ll_st_rate = (LinearLayout) dialog_settings.findViewById(R.id.ll_st_rate);

		ll_st_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApp.showMoreApps(context);
				dialog_settings.cancel();
			}
		});

		ll_st_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApp.likeOnFacebook(context);
				dialog_settings.cancel();
			}
		});

		ll_st_rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApp.rateApp(context);
				dialog_settings.cancel();
			}
		});

		// Sized the same way as the exit dialog, 810 by 640 for entries of 1080 and 1920.
		lp_dialog_settings = new WindowManager.LayoutParams();
		lp_dialog_settings.copyFrom(dialog_settings.getWindow().getAttributes());
		int[] size = new AISCommon(context).getScreenSizeInPixels();
		lp_dialog_settings.width = size[0] - size[0] / 4;
		lp_dialog_settings.height = size[1] / 3;
	}

	private void ShowSettings() {
		// As with the exit alert, show() comes first, and the transparent background and size are
		// then applied to the window.
		dialog_settings.show();
		dialog_settings.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog_settings.getWindow().setAttributes(lp_dialog_settings);
	}

}
