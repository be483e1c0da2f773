/*
 * Drives the main screen under Robolectric through its photo-pick flow. A click on the pick button
 * must start an ACTION_PICK intent for images. A cancelled result must start nothing. An OK result
 * pointing at a real PNG must launch the crop screen and leave the decoded bitmap on the
 * application object.
 */
package dalmerio.eraserfor.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import dalmerio.erasefor.developer.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void picksPhotoThenOpensCrop() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		main.findViewById(R.id.btn_pick).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		// The cancel comes first, so the later launch of the crop screen can only come from the OK
		// result.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		// A real 40x30 PNG on disk gives the screen a Uri it can decode. The size checks at the
		// end then confirm that the stored bitmap came from this file.
		File png = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(CropActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		Bitmap input = ((Eraser) main.getApplication()).inputBitmap;
		assertEquals(40, input.getWidth());
		assertEquals(30, input.getHeight());
	}
}
