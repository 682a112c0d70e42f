/*
 * Lists the files in the photo folder, read once when the fragment's activity is created, and
 * shows each row as an image decoded from its file.
 */
package com.ne.facebookphoto.fragment;

import java.io.File;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ne.facebookphoto.common.Common;

/** The saved pictures. */
public class PhotoFragment extends ListFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		File[] photos = new File(Common.getPhotoDir(getActivity())).listFiles();
		// Layout id 0 is never inflated, because getView is overridden and builds its own view.
		setListAdapter(new ArrayAdapter<File>(getActivity(), 0, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView photo = new ImageView(getContext());
				photo.setAdjustViewBounds(true);
				// Every getView call decodes the whole file at full size; a file that is not an
				// image gives a null bitmap and an empty row.
				photo.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
				return photo;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Common.NOW_LOADING = false;
	}
}
