/*
 * Opens Effects on a 120x90 picture filled with one colour, handed over through the application's
 * editedBitmap as Editing does. The checks cover the preview after the effect and light strips,
 * the sliders, the background options, the drag and pinch gestures, and the Done step that saves
 * the picture and opens the album. Because the colour is flat, each expected preview value is a
 * short sum on COLOR's channels.
 */
package dalmerio.eraserfor.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dalmerio.erasefor.developer.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import photo.tools.common.EffectResources;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
	/**
	 * Every pixel of the edited picture has this colour, so any change at the preview's centre
	 * shows that an effect took hold.
	 */
	private static final int COLOR = Color.rgb(200, 100, 50);
	private Effects effects;

	@Before
	public void openAsEditingDoneDoes() {
		Bitmap edited = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		edited.eraseColor(COLOR);
		((Eraser) RuntimeEnvironment.getApplication()).editedBitmap = edited;
		effects = Robolectric.buildActivity(Effects.class).setup().get();
	}

	private View view(int id) {
		return effects.findViewById(id);
	}

	private int previewPixel() {
		// (60, 45) is the centre of the 120x90 picture.
		return ((BitmapDrawable) ((ImageView) view(R.id.img_fx_applied)).getDrawable()).getBitmap().getPixel(60, 45);
	}

	/**
	 * Strips are LinearLayouts whose children are the option buttons, so a child's index is the
	 * option's position in the strip.
	 */
	private void tap(int stripId, int index) {
		((LinearLayout) view(stripId)).getChildAt(index).performClick();
	}

	// Drags a slider's thumb to the given fraction of its width and lets go.
	private void slide(int panelButton, int seekBarId, float fraction) {
		// The button opens the slider's panel, and idling the looper lets the panel lay out before
		// its width is read.
		view(panelButton).performClick();
		ShadowLooper.idleMainLooper();
		View bar = view(seekBarId);
		// The thumb position is a fraction of the track measured inside the padding, so 0 and 1
		// land on the two ends.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}

	private Bitmap background() {
		// Picture backgrounds are BitmapDrawables on the final layout, while colour and
		// transparent backgrounds are ColorDrawables.
		return ((BitmapDrawable) view(R.id.rl_final).getBackground()).getBitmap();
	}

	@Test
	public void effectStripAppliesEffectOffTheUiThread() throws Exception {
		view(R.id.fx_effects).performClick();
		assertEquals(View.VISIBLE, view(R.id.scroll_fx_effect).getVisibility());
		// The strip holds 26 effect thumbnails.
		assertEquals(26, ((LinearLayout) view(R.id.ll_fx_effect)).getChildCount());
		tap(R.id.ll_fx_effect, 1);
		// The effect runs on another thread, so the test polls for up to 500 rounds of 10 ms. Each
		// round idles the main looper so that the result posted back gets applied.
		for (int i = 0; i < 500 && previewPixel() == COLOR; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// Each channel of COLOR is subtracted from 255: 255 - 200, 255 - 100 and 255 - 50.
		assertEquals(Color.rgb(55, 155, 205), previewPixel());
		// A progress dialog was shown while the effect ran, and it must be closed once the work
		// ends.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void lightIsLaidOverPreview() {
		view(R.id.fx_light).performClick();
		tap(R.id.ll_fx_light, 0);
		int light = BitmapFactory.decodeResource(effects.getResources(), EffectResources.lights[0]).getPixel(32, 32);
		// The light pixel is half transparent, with alpha 128.
		assertEquals(128, Color.alpha(light));
		// Source-over blending weighs the light by 128 / 255 and the preview by the rest, 127 /
		// 255; the tolerance of 2 covers rounding.
		int expectedBlue = (Color.blue(COLOR) * 127 + Color.blue(light) * 128) / 255;
		assertEquals(expectedBlue, Color.blue(previewPixel()), 2);
	}

	@Test
	public void slidersUpdatePreviewOnRelease() {
		slide(R.id.fx_brightness, R.id.seekbar_brightness, 0.5f);
		// The middle of the brightness bar adds 50 to each channel of COLOR.
		assertEquals(Color.rgb(250, 150, 100), previewPixel());
		// Zero saturation makes the three channels equal.
		slide(R.id.fx_saturation, R.id.seekbar_saturation, 0f);
		int grey = previewPixel();
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		int before = previewPixel();
		slide(R.id.fx_contrast, R.id.seekbar_contrast, 0.1f);
		// The arguments are evaluated left to right, so the old pixel is compared and the new one
		// is then stored in before for the next slider.
		assertNotEquals(before, before = previewPixel());
		slide(R.id.fx_saturation, R.id.seekbar_saturation, 1f);
		slide(R.id.fx_tint, R.id.seekbar_tint, 0.9f);
		assertNotEquals(before, before = previewPixel());
		slide(R.id.fx_hue, R.id.seekbar_hue, 0.5f);
		assertNotEquals(before, previewPixel());
	}

	/** The host's gallery: answers a MediaStore query with the file path of one picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * The test sets this before it registers the provider, and every query returns it.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void backgroundOptions() throws Exception {
		// Index 4 + 5 skips the four fixed options and lands on backgrounds[5].
		tap(R.id.ll_bg_option, 4 + 5);
		int expected = BitmapFactory.decodeResource(effects.getResources(), EffectResources.backgrounds[5]).getPixel(0, 0);
		assertEquals(expected, background().getPixel(0, 0));

		tap(R.id.ll_bg_option, 1);
		assertEquals(View.VISIBLE, view(R.id.scroll_bg_pattern).getVisibility());
		tap(R.id.ll_bg_pattern, 2);
		// A pattern background is tiled, not stretched.
		assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) view(R.id.rl_final).getBackground()).getTileModeX());

		tap(R.id.ll_bg_option, 3);
		// Choosing transparent hides the pattern strip that was opened above.
		assertEquals(View.GONE, view(R.id.scroll_bg_pattern).getVisibility());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) view(R.id.rl_final).getBackground()).getColor());

		// This is set in advance so the colour dialog's OK applies a known colour without driving
		// the picker.
		effects.selectedColor = 0xFF336699;
		tap(R.id.ll_bg_option, 2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0xFF336699, ((ColorDrawable) view(R.id.rl_final).getBackground()).getColor());

		File picked = File.createTempFile("picked", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picked.getPath();
		// Registers Gallery under the media authority that MediaStore content URIs use, so the
		// picked URI resolves to the PNG written above.
		Robolectric.setupContentProvider(Gallery.class, "media");
		tap(R.id.ll_bg_option, 0);
		Intent chooser = shadowOf(effects).getNextStartedActivity();
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers the pick as the result of the chooser that the activity started.
		shadowOf(effects).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		// The 30x20 PNG became the background, so its width shows through.
		assertEquals(30, background().getWidth());
	}

	/**
	 * Builds a two-pointer event at y = 100 with the fingers spread evenly about x = 100, so the
	 * distance between them is twice spread.
	 */
	private static MotionEvent twoFingers(int action, float spread) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = 100 - spread;
		at[1].x = 100 + spread;
		at[0].y = at[1].y = 100;
		return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void dragMovesAndTwoFingersZoom() {
		ImageView preview = (ImageView) view(R.id.img_fx_applied);
		float[] m = new float[9];
		preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 40, 30, 0));
		preview.getImageMatrix().getValues(m);
		// The drag from (10, 10) to (40, 30) moved the image by (30, 20).
		assertEquals(30, m[Matrix.MTRANS_X], 0.01);
		assertEquals(20, m[Matrix.MTRANS_Y], 0.01);

		preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
		// The second finger comes down with 100 between the fingers, and the move widens that to
		// 200, so the scale must double.
		preview.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
		preview.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100));
		preview.getImageMatrix().getValues(m);
		assertEquals(2, m[Matrix.MSCALE_X], 0.01);
	}

	@Test
	public void doneSavesPictureAndOpensAlbum() {
		File folder = new File("sdcard/IPictur");
		// The folder may already hold files from other checks, so the count is taken first.
		int before = folder.exists() ? folder.list().length : 0;
		view(R.id.fx_done).performClick();
		assertEquals(before + 1, folder.list().length);
		// Done must leave a non-empty result bitmap in the application.
		assertTrue(((Eraser) effects.getApplication()).resultBitmap.getWidth() > 0);
		assertEquals(Album_Activity.class.getName(), shadowOf(effects).getNextStartedActivity().getComponent().getClassName());
	}
}
