/*
 * A plain record of one download: the name is both the saved file name and the queue label, and
 * requestDownload hands the URL to the task.
 */
package com.ne.facebookphoto.download;

/** One queued download; its status is one of DownManager's WAIT, DOWNLOADING, COMPLETE, FAIL. */
public class DownItem {
	private String type;
	private String name;
	private String URL;
	/**
	 * This defaults to 0, which is WAIT, so a newly added item is picked up by the next
	 * requestDownload.
	 */
	private int status;

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
