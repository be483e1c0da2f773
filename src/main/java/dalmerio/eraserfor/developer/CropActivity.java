/*
 * Lets the user crop the picture held in the application object before it is edited. onCreate
 * loads Eraser.inputBitmap into the crop view in free mode and routes every button to onClick.
 * That handler switches the crop shape, rotates the image, or on Done stores the cropped result in
 * Eraser.croppedBitmap and starts Editing.
 */
package dalmerio.eraserfor.developer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dalmerio.erasefor.developer.R;

public class CropActivity extends Activity implements View.OnClickListener {
	CropImageView cropView;
	private InterstitialAd interstitialAd;
	/**
	 * Requests a full-screen ad and shows it from the load callback, so it appears only once
	 * loading succeeds; each call builds a new ad object.
	 */
	public void loadInterstitial() {
        // Create an ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full));
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
       	 @Override
       	 public void onAdLoaded() {
       	        super.onAdLoaded();
       	        interstitialAd.show();
       	    }
       	});
    }
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.buttonDone:
			((Eraser) getApplication()).croppedBitmap = cropView.getCroppedBitmap();
			intent = new Intent(this, Editing.class);
			startActivity(intent);
			break;
		case R.id.buttonRotateImage:
			// Each press turns the image another 90 degrees.
			cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
			break;
		case R.id.buttonFitImage:
			cropView.setCropMode(CropImageView.CropMode.RATIO_FIT_IMAGE);
			break;
		case R.id.button9_16:
			cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
			break;
		case R.id.button16_9:
			cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
			break;
		case R.id.buttonFree:
			cropView.setCropMode(CropImageView.CropMode.RATIO_FREE);
			break;
		case R.id.buttonCircle:
			cropView.setCropMode(CropImageView.CropMode.CIRCLE);
			// Choosing the circle shape also requests a full-screen ad.
			loadInterstitial();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop);

		cropView = (CropImageView) findViewById(R.id.cropImageView);
		// inputBitmap has to be set in the application object before this activity starts.
		cropView.setImageBitmap(((Eraser) getApplication()).inputBitmap);
		cropView.setCropMode(CropImageView.CropMode.RATIO_FREE);

		findViewById(R.id.buttonDone).setOnClickListener(this);
		findViewById(R.id.buttonFitImage).setOnClickListener(this);
		findViewById(R.id.buttonRotateImage).setOnClickListener(this);

		findViewById(R.id.button9_16).setOnClickListener(this);
		findViewById(R.id.button16_9).setOnClickListener(this);
		findViewById(R.id.buttonFree).setOnClickListener(this);
		findViewById(R.id.buttonCircle).setOnClickListener(this);
	}
}
