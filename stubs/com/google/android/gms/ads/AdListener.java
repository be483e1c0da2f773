// Stand-in for the ad service's listener, which is not served: no ad is ever loaded, so
// onAdLoaded() is only ever called by the screens' own overrides.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}
}
