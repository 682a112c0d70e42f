// Stand-in for the ad service's banner view: the real ad SDK is not rebuilt here. It is an empty
// view that loads and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
	/**
	 * The size and ad unit id are dropped here, while the SDK's view uses them to size its banner
	 * and request an ad.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
