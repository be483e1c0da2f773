// Stand-in for the ad service's interstitial, which is not served: it fetches and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The stub ignores the request and does not check that an ad unit ID was set first, which the
	 * library's interstitial requires before loading.
	 */
	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void show() {
	}
}
