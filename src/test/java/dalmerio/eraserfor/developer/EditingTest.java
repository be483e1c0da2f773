/*
 * Opens Editing on a 200x150 picture whose red is x and green is y, handed over through the
 * application's croppedBitmap as CropActivity would. Strokes are then fed to the drawing view to
 * check erasing, the magnifier, the pencil, the brush size, undo, redo and reset. The last check
 * is the hand-off to Effects through editedBitmap.
 */
package dalmerio.eraserfor.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import dalmerio.erasefor.developer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditingTest {
	private Bitmap picture;
	private Editing editing;
	private View drawing;

	@Before
	public void openAsCropDoneDoes() {
		picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 150; y++) {
				picture.setPixel(x, y, Color.rgb(x, y, 100));
			}
		}
		open(picture);
	}

	private void open(Bitmap cropped) {
		((Eraser) RuntimeEnvironment.getApplication()).croppedBitmap = cropped;
		editing = Robolectric.buildActivity(Editing.class).setup().get();
		// The drawing surface is the first child of the editing layout, and touches are sent to it
		// directly.
		drawing = ((RelativeLayout) editing.findViewById(R.id.rl_editing)).getChildAt(0);
	}

	// A horizontal stroke at y = 75 from x = 20 to 180; the finger lifts when up is true.
	private void stroke(boolean up) {
		drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 75, 0));
		// Sixteen moves in 10 pixel steps reach x = 180 before any lift.
		for (int x = 30; x <= 180; x += 10) {
			drawing.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, 75, 0));
		}
		if (up) {
			drawing.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 180, 75, 0));
		}
	}

	private int alphaAt(int x, int y) {
		return Color.alpha(editing.editedBitmap.getPixel(x, y));
	}

	@Test
	public void eraseStrokeClearsPixelsAndShowsMagnifier() {
		stroke(false);
		// Editing shows the magnifier from onDraw, so the test draws a frame as the screen would.
		drawing.draw(new Canvas(Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)));
		// The magnifier shows while the finger is still down.
		assertEquals(View.VISIBLE, editing.findViewById(R.id.img_magnify_view_right).getVisibility());
		drawing.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 180, 75, 0));
		// Lifting the finger hides the magnifier again.
		assertEquals(View.GONE, editing.findViewById(R.id.img_magnify_view_right).getVisibility());
		assertEquals(0, alphaAt(100, 75));
		// Row 10 lies 65 rows above the stroke, so it must still match the source.
		assertEquals(picture.getPixel(100, 10), editing.editedBitmap.getPixel(100, 10));
	}

	@Test
	public void dragOnPictureSmallerThanMagnifierSquare() {
		// At 100x80 the picture is smaller than the magnifier's square; the drag must still give
		// the magnifier an image and still erase.
		open(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
		drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 40, 0));
		drawing.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		assertNotNull(editing.rightMagnifier.getDrawable());
		assertEquals(0, alphaAt(40, 40));
	}

	@Test
	public void pencilRestoresOriginalPixels() {
		stroke(true);
		editing.findViewById(R.id.img_pencil).performClick();
		// The same stroke with the pencil tool brings back the pixels that the first stroke
		// erased.
		stroke(true);
		assertEquals(picture.getPixel(100, 75), editing.editedBitmap.getPixel(100, 75));
	}

	@Test
	public void brushButtonTogglesSizeBarThatSetsWidth() {
		View bar = editing.findViewById(R.id.ll_brush_size_seekbar);
		editing.findViewById(R.id.img_brush).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		((SeekBar) editing.findViewById(R.id.seekbar_brush)).setProgress(100);
		// Progress 100 is the widest brush, and this second tap closes the bar again.
		editing.findViewById(R.id.img_brush).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		stroke(true);
		// y = 110 is 35 rows below the stroke, so it is erased only because the brush was widened.
		assertEquals(0, alphaAt(100, 110));
	}

	@Test
	public void undoRedoAndReset() {
		stroke(true);
		editing.findViewById(R.id.img_undo).performClick();
		// Undo brings back full alpha on the stroke, redo clears it again, and reset restores the
		// source pixel.
		assertEquals(255, alphaAt(100, 75));
		editing.findViewById(R.id.img_redo).performClick();
		assertEquals(0, alphaAt(100, 75));
		editing.findViewById(R.id.img_reset).performClick();
		assertEquals(picture.getPixel(100, 75), editing.editedBitmap.getPixel(100, 75));
	}

	@Test
	public void doneHandsErasedPictureToEffects() {
		stroke(true);
		editing.findViewById(R.id.img_done).performClick();
		assertEquals(Effects.class.getName(), shadowOf(editing).getNextStartedActivity().getComponent().getClassName());
		// Effects reads the erased picture from the application, so the cleared pixel must be
		// there.
		assertEquals(0, Color.alpha(((Eraser) editing.getApplication()).editedBitmap.getPixel(100, 75)));
	}
}
