/*
 * Returns a single padded TextView, built in code, as the home screen, with no layout file.
 */
package com.ne.facebookphoto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ne.facebookphoto.R;

/** The start screen: how the app is used. */
public class HomeFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView guide = new TextView(getActivity());
		// Padding is given in pixels, so it looks smaller on denser screens.
		guide.setPadding(24, 24, 24, 24);
		guide.setText(R.string.home_guide);
		return guide;
	}
}
