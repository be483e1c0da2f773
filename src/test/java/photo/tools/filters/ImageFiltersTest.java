/*
 * Checks per-channel filter rules on a two-pixel bitmap. Brightness 0 keeps the pixel, and
 * brightness 300 clips it to white while the transparent pixel stays at alpha 0. A green tone
 * keeps only green (57). Level 10 takes 104, 57, 255 to 100, 50, 250.
 */
package photo.tools.filters;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

	@Test
	public void channelRules() {
		Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		src.setPixel(0, 0, Color.rgb(104, 57, 255));
		src.setPixel(1, 0, Color.TRANSPARENT);
		ImageFilters filters = new ImageFilters();

		Bitmap same = filters.applyBrightness(src, 0);
		assertEquals(src.getPixel(0, 0), same.getPixel(0, 0));
		assertEquals(Color.WHITE, filters.applyBrightness(src, 300).getPixel(0, 0));
		assertEquals(0, Color.alpha(filters.applyBrightness(src, 300).getPixel(1, 0)));
		assertEquals(Color.rgb(0, 57, 0), filters.applyColorTone(src, Color.GREEN).getPixel(0, 0));
		assertEquals(Color.rgb(100, 50, 250), filters.applyLevel(src, 10).getPixel(0, 0));
		// The source pixel is unchanged, so every filter above must have returned a separate
		// bitmap.
		assertEquals(Color.rgb(104, 57, 255), src.getPixel(0, 0));
	}
}
