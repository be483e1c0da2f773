/*
 * Shows the picture chosen in the album and shares its file through a chooser. The bitmap and file
 * path come from static fields of EffectResources that Album_Activity sets before starting this
 * screen. A native ad is requested only when a connection is up.
 */
package dalmerio.eraserfor.developer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import dalmerio.erasefor.developer.R;

import java.io.File;

import photo.tools.common.EffectResources;

public class Done_Activity extends Activity {
	ImageView fullImageView, shareButton;

	/**
	 * True only when an active network exists and reports itself both available and connected;
	 * false when there is no active network.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected();

	}

	@Override
	public void onBackPressed() {
		// Back returns to the album, clearing any activities above an existing album instance.
		Intent intent = new Intent(getApplicationContext(), Album_Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.done_activity);

		if (isNetworkAvailable()) {
			NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		fullImageView = (ImageView) findViewById(R.id.ivfull);
		shareButton = (ImageView) findViewById(R.id.bshare);
		fullImageView.setImageBitmap(EffectResources.image);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share_intent = new Intent();
				share_intent.setAction(Intent.ACTION_SEND);
				// imagePath is a plain file path, so the stream Uri is built with the file scheme.
				Uri screenshotUri = Uri.fromFile(new File(EffectResources.imagePath));
				share_intent.setType("image/*");
				// The share text joins two EffectResources strings with a fixed label between
				// them.
				share_intent
						.putExtra(
								Intent.EXTRA_TEXT,
								EffectResources.shareText
										+ " Create By : "
										+ EffectResources.creatorName);
				share_intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				// The chooser lets the user pick the receiving app each time.
				Intent chooser = Intent.createChooser(share_intent, "Share image using");
				startActivity(chooser);
			}
		});

	}
}
