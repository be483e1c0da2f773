/*
 * Opens CropActivity on a picture whose pixels encode their own position, presses its buttons and
 * then Done, and reads positions back from the colours of the crop.
 */
package dalmerio.eraserfor.developer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import dalmerio.erasefor.developer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
	private CropActivity crop;

	// A 240x120 picture whose red is x and green is y, set as MainActivity sets it.
	private Bitmap cropWith(int... buttons) {
		// Red is x and green is y, so any crop pixel shows where it came from; a size of 240x120
		// keeps x within 255.
		Bitmap input = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 120; y++) {
				input.setPixel(x, y, Color.rgb(x, y, 128));
			}
		}
		((Eraser) RuntimeEnvironment.getApplication()).inputBitmap = input;
		crop = Robolectric.buildActivity(CropActivity.class).setup().get();
		for (int id : buttons) {
			crop.findViewById(id).performClick();
		}
		crop.findViewById(R.id.buttonDone).performClick();
		return ((Eraser) crop.getApplication()).croppedBitmap;
	}

	@Test
	public void ratio16by9AtImageResolutionThenEditing() {
		Bitmap out = cropWith(R.id.button16_9);
		// 16:9 in 240x120 is limited by the height: the crop is 120 high and about 213 wide.
		assertEquals(120, out.getHeight());
		assertEquals(16 / 9f, out.getWidth() / (float) out.getHeight(), 0.01f);
		assertEquals(Editing.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rotateThenFitSwapsSides() {
		Bitmap out = cropWith(R.id.buttonRotateImage, R.id.buttonFitImage);
		// Rotation makes the picture 120x240, and fit-image then frames all of it.
		assertEquals(120, out.getWidth());
		assertEquals(240, out.getHeight());
	}

	@Test
	public void circleClearsCornersAndKeepsCentre() {
		Bitmap out = cropWith(R.id.buttonCircle);
		// Circle uses ratio 1, so the frame is 120x120 with left at 60, and crop pixel (60, 60) is
		// source pixel (120, 60).
		assertEquals(120, out.getWidth());
		assertEquals(0, Color.alpha(out.getPixel(0, 0)));
		assertEquals(Color.rgb(120, 60, 128), out.getPixel(60, 60));
	}

	@Test
	public void dragInsideFrameMovesCrop() {
		// 9:16 gives a frame 67.5 wide, centred at left (240 - 67.5) / 2 = 86.25, so the first
		// column's red is 86.
		assertEquals(86, Color.red(cropWith(R.id.button9_16).getPixel(0, 0)), 1);
		CropImageView view = (CropImageView) crop.findViewById(R.id.cropImageView);
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// 500 view pixels to the left takes the touch past the picture's edge; the move is
		// clamped, so the frame stops at left 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 500, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 500, y, 0));
		Bitmap moved = view.getCroppedBitmap();
		assertEquals(0, Color.red(moved.getPixel(0, 0)));
		assertEquals(120, moved.getHeight());
	}
}
