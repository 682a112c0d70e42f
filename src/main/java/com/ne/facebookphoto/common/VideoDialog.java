/*
 * Shows one saved video in a VideoView built in code, and starts playback as soon as the dialog is
 * constructed.
 */
package com.ne.facebookphoto.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.VideoView;

import com.ne.facebookphoto.data.PostItem;

/** Plays the item's video. */
public class VideoDialog extends Dialog {
	public VideoDialog(Context context, PostItem item) {
		super(context);
		// This must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		VideoView videoView = new VideoView(context);
		setContentView(videoView);
		videoView.setVideoPath(item.getVideoPath());
		videoView.start();
	}
}
