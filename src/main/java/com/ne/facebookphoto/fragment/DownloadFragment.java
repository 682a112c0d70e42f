/*
 * Shows DownManager's queue through an ArrayAdapter and marks the screen as loaded in onResume; it
 * keeps no queue of its own.
 */
package com.ne.facebookphoto.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ne.facebookphoto.R;
import com.ne.facebookphoto.common.Common;
import com.ne.facebookphoto.download.DownItem;
import com.ne.facebookphoto.download.DownManager;

/** The download queue, each item with its state; a tap on the running one stops it. */
public class DownloadFragment extends ListFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Status codes 0 to 3 index this array, so its entries must follow the order WAIT,
		// DOWNLOADING, COMPLETE, FAIL.
		final String[] states = getResources().getStringArray(R.array.down_status);
		// The adapter works on the same list that DownManager holds, not on a copy of it.
		setListAdapter(new ArrayAdapter<DownItem>(getActivity(), android.R.layout.simple_list_item_1, DownManager.getItems()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text = (TextView) super.getView(position, convertView, parent);
				// Example: a running item named first.mp4 reads "first.mp4 - downloading".
				text.setText(getItem(position).getName() + " - " + states[getItem(position).getStatus()]);
				return text;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag lets MainActivity's tab clicks through again once this screen is
		// showing.
		Common.NOW_LOADING = false;
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// Rows that are waiting, complete or failed ignore taps.
		if (((DownItem) list.getItemAtPosition(position)).getStatus() == DownManager.DOWNLOADING) {
			DownManager.stop();
		}
	}
}
