/*
 * Shows a one-row list and opens a new RateDialog on every tap; like the other tab screens, it
 * clears Common.NOW_LOADING on resume.
 */
package com.ne.facebookphoto.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ne.facebookphoto.R;
import com.ne.facebookphoto.common.Common;
import com.ne.facebookphoto.common.RateDialog;

/** The menu; its one entry asks for a rating. */
public class MenuFragment extends ListFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.menu_rate) }));
	}

	@Override
	public void onResume() {
		super.onResume();
		Common.NOW_LOADING = false;
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// The position is not checked because the list has one entry; RateDialog does not look at
		// rate_complete itself, so the menu always asks.
		new RateDialog(getActivity()).show();
	}
}
