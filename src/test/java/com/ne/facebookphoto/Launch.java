/*
 * Drives MainActivity through Robolectric from one test: it picks the launch intent from system
 * properties, waits for posted work, then dumps the visible texts and a picture of the screen and
 * of any showing dialog.
 */
package com.ne.facebookphoto;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, with Robolectric as the device:
 * mvn -q test -Dtest=Launch [-Dview=URL | -Dshare=FILE | -Dvideo]. Prints the texts on screen and
 * writes target/screen.png (and target/dialog.png while a dialog shows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Only the first property that is set is used, checked in the order view, share, video;
		// video just adds an extra to the MAIN intent.
		if (System.getProperty("view") != null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("view")));
		} else if (System.getProperty("share") != null) {
			intent = new Intent(Intent.ACTION_SEND).setType("image/*")
					.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(System.getProperty("share"))));
		} else if (System.getProperty("video") != null) {
			intent.putExtra("frag_video", true);
		}
		// setup() takes the activity through create, start and resume and makes it visible.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Sleeps 25 ms and drains the main looper 20 times, about half a second, so work posted
		// from other threads gets run.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		show(activity.getWindow().getDecorView(), "screen");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, so only a showing one is drawn.
		if (dialog != null && dialog.isShowing()) {
			show(dialog.getWindow().getDecorView(), "dialog");
		}
	}

	static void show(View view, String name) throws Exception {
		print(view);
		// The view must already have a size: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			// The quality of 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/" + name + ".png");
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// EditText and Button are TextViews too; an empty one prints its hint in brackets, or
			// "[null]" when it has no hint.
			System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
