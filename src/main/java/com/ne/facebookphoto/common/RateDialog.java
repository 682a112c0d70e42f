/*
 * Builds a two-button alert entirely in its constructor, so a caller only needs to call show().
 */
package com.ne.facebookphoto.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.ne.facebookphoto.R;

/** Asks for a rating; rating opens the app's store page and is not asked for again. */
public class RateDialog extends AlertDialog {
	public RateDialog(final Context context) {
		super(context);
		setMessage(context.getString(R.string.rate_message));
		setButton(BUTTON_POSITIVE, context.getString(R.string.rate_ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// commit writes the flag synchronously, before the store page is opened; a true
				// rate_complete is what stops later downloads from asking again.
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("rate_complete", true).commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
			}
		});
		// A null listener still closes the dialog, because AlertDialog buttons dismiss it on
		// click; Later stores nothing, so the question can come back.
		setButton(BUTTON_NEGATIVE, context.getString(R.string.rate_later), (OnClickListener) null);
	}
}
