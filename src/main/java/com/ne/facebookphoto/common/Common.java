/*
 * Builds the app's folder paths on shared external storage and holds two app-wide values that
 * several screens read.
 */
package com.ne.facebookphoto.common;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class Common {
	/** True while a tab's screen is being shown; MainActivity's tab clicks wait until it is false. */
	public static boolean NOW_LOADING = false;

	/** The one id of the download notification. */
	public static final int NOTI_ID = 1;

	/** The app's folders on the external storage, outside the app's data folder, so galleries see them. */
	static String getAppDir(Context context) {
		// Gives <external root>/<package name>/ with a trailing separator, so the video and photo
		// getters only append their folder name and one more separator.
		return Environment.getExternalStorageDirectory().getPath() + File.separator + context.getPackageName() + File.separator;
	}

	public static String getVideoDir(Context context) {
		return getAppDir(context) + "video" + File.separator;
	}

	public static String getPhotoDir(Context context) {
		return getAppDir(context) + "photo" + File.separator;
	}
}
