// Stand-in for the ad service's native ad view, which is not served: an empty view that layouts
// can hold; it fetches and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {
	/**
	 * The stub hands attrs only to View, so ad size and ad unit attributes in a layout are
	 * ignored. The library's view reads them from the XML.
	 */
	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
