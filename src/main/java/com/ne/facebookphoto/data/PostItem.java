/*
 * A plain holder whose one value is a full file path; nothing here checks that the file exists.
 */
package com.ne.facebookphoto.data;

/** A saved video, as the Video tab hands it to VideoDialog. */
public class PostItem {
	private String videoPath;

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
}
