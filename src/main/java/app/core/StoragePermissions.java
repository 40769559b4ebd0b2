/*
 * Checks and requests write access to external storage for an activity. The request is only made
 * when the permission is missing, and its result arrives in the activity's permission callback.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class StoragePermissions {

	public static boolean hasStoragePermission(Activity activity) {
		int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED;
	}


	public static void requestStoragePermission(Activity activity) {
		int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(activity,
		                                                  Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			// Request code 0 is what the activity's onRequestPermissionsResult receives for this
			// request.
			ActivityCompat.requestPermissions(activity,
			                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
			                      0);
		}
	}
}
