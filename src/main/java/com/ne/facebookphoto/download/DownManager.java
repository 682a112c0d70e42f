/*
 * Keeps one app-wide queue in static fields: addItem appends, requestDownload starts the first
 * WAIT item when none is running, and downloadEnd records the result and starts the next. init
 * must be called with the activity before any download is requested.
 */
package com.ne.facebookphoto.download;

import java.util.ArrayList;

import com.ne.facebookphoto.MainActivity;

/** The download queue: items are downloaded one at a time, in order, by MainActivity's DownloadFileAsync. */
public class DownManager {
	public static final int WAIT = 0;
	public static final int DOWNLOADING = 1;
	public static final int COMPLETE = 2;
	public static final int FAIL = 3;

	static MainActivity activity;
	static ArrayList<DownItem> items = new ArrayList<DownItem>();
	/**
	 * Set while an item downloads and cleared in downloadEnd; requestDownload starts nothing while
	 * it is set.
	 */
	static DownItem current;
	static MainActivity.DownloadFileAsync task;

	public static void init(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public static void addItem(DownItem item) {
		items.add(item);
	}

	public static ArrayList<DownItem> getItems() {
		return items;
	}

	/** Starts the first waiting item, unless one is downloading. */
	public static void requestDownload() {
		if (current != null) {
			return;
		}
		for (DownItem item : items) {
			if (item.getStatus() == WAIT) {
				current = item;
				item.setStatus(DOWNLOADING);
				// The name reaches the task through the activity's filename field, so it is set
				// before the task is created.
				activity.filename = item.getName();
				task = activity.new DownloadFileAsync();
				task.execute(item.getURL());
				return;
			}
		}
	}

	/** Called when the running download ends; a stopped one counts as failed. */
	public static void downloadEnd(boolean complete) {
		// Example: with item a DOWNLOADING and item b WAIT, downloadEnd(true) marks a COMPLETE,
		// switches to the Video tab and then starts b.
		current.setStatus(complete ? COMPLETE : FAIL);
		current = null;
		task = null;
		if (complete) {
			activity.switchVideoAfterDownload();
		}
		requestDownload();
	}

	/** Stops the running download, if any, and says so. */
	public static void stop() {
		// With no running task there is nothing to stop, so a tap does nothing.
		if (task != null) {
			MainActivity.isStop = true;
			task.cancelHandler.sendEmptyMessage(0);
		}
	}
}
