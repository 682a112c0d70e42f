/*
 * Creates both media folders along with any missing parents; the results of mkdirs are ignored, so
 * folders that already exist are left as they are.
 */
package com.ne.facebookphoto.common;

import java.io.File;

import android.content.Context;

public class FileChecker {
	/** Makes the video and photo folders when they are missing. */
	public static void createDircetories(Context context) {
		new File(Common.getVideoDir(context)).mkdirs();
		new File(Common.getPhotoDir(context)).mkdirs();
	}
}
