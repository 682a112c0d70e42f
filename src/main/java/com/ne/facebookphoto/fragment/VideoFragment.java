/*
 * Lists the file names in the video folder, read once when the fragment's activity is created; a
 * tap rebuilds the full path and asks MainActivity to play it in a dialog.
 */
package com.ne.facebookphoto.fragment;

import java.io.File;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ne.facebookphoto.MainActivity;
import com.ne.facebookphoto.common.Common;
import com.ne.facebookphoto.data.PostItem;

/** The saved videos by name; a tap plays one. */
public class VideoFragment extends ListFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// list() returns bare names in no guaranteed order.
		String[] names = new File(Common.getVideoDir(getActivity())).list();
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onResume() {
		super.onResume();
		Common.NOW_LOADING = false;
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		PostItem item = new PostItem();
		// Example: the row clip.mp4 becomes <video folder>/clip.mp4, since getVideoDir already
		// ends with a separator.
		item.setVideoPath(Common.getVideoDir(getActivity()) + list.getItemAtPosition(position));
		((MainActivity) getActivity()).videoDailogShow(item);
	}
}
