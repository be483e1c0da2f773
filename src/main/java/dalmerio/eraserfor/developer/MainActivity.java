/*
 * Opens the gallery picker when the pick button is pressed. When a picture comes back, it is
 * decoded into the application's inputBitmap before CropActivity starts, and CropActivity reads it
 * from there.
 */
package dalmerio.eraserfor.developer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import dalmerio.erasefor.developer.R;

import java.io.InputStream;

/**
 * The launcher: picks a photo from the gallery, puts it in Eraser.inputBitmap and opens
 * CropActivity.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_pick).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// Request code 1 is what onActivityResult matches to know that the result belongs to this
		// pick.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
			if (requestCode == 1) {
				try {
					InputStream in = getContentResolver().openInputStream(data.getData());
					((Eraser) getApplication()).inputBitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					// If reading fails, the trace is printed and CropActivity is not started, so
					// the user stays on this screen.
					e.printStackTrace();
					return;
				}
				startActivity(new Intent(this, CropActivity.class));
			}
	}
}
