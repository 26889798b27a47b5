package com.aispermission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Small replacement for the permission helper library. Request code 24 asks for external storage.
 * A granted permission (before Android 6 every one is, at install) is reported at once;
 * otherwise Android asks the user through a headless fragment, and the answer reaches the listener.
 */
public class PermissionUtils {

	public static void requestPermission(Activity activity, int requestCode, OnRequestedPermissionListener listener) {
		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| activity.checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED) {
			listener.onPermissionResult(requestCode, true);
			return;
		}
		RequestFragment fragment = new RequestFragment();
		fragment.listener = listener;
		activity.getFragmentManager().beginTransaction().add(fragment, "permission" + requestCode).commit();
		activity.getFragmentManager().executePendingTransactions();
		fragment.requestPermissions(permissions, requestCode);
	}

	public static class RequestFragment extends Fragment {
		OnRequestedPermissionListener listener;

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			boolean granted = grantResults.length > 0;
			for (int result : grantResults)
				granted &= result == PackageManager.PERMISSION_GRANTED;
			getFragmentManager().beginTransaction().remove(this).commit();
			if (listener != null)
				listener.onPermissionResult(requestCode, granted);
		}
	}

	public interface OnRequestedPermissionListener {
		void onPermissionResult(int responsePermission, boolean isPermissionGranted);
	}
}
